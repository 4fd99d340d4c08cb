/*
 * Shows determinate progress while generating conditional matches, taking the request count as the
 * total. After the third of ten nextRequestProcessed calls, the label reads Requests processed: 3
 * / 10.
 */
package com.eviware.soapui.impl.rest.discovery.conditionalmatch;

import com.eviware.soapui.support.components.ProgressDialog;

import java.awt.Dimension;
import java.util.concurrent.atomic.AtomicInteger;

public class ConditionalMatchGenerateProgressDialog extends ProgressDialog
{
	private static final String TITLE = "Generate Conditional Matches";
	private AtomicInteger currentProgress = new AtomicInteger( 0 );
	private final int totalRequests;

	public ConditionalMatchGenerateProgressDialog( int totalRequestsForProcessing )
	{
		super( TITLE, "", totalRequestsForProcessing, "", false );
		totalRequests = totalRequestsForProcessing;
		setDeterminate();
		progressBar.setPreferredSize( new Dimension( 400, 20 ) );
	}

	public void nextRequestProcessed()
	{
		// The atomic increment gives concurrent callers distinct counts; nothing stops the count
		// from passing the total if the method is called more often than that.
		int progress = currentProgress.incrementAndGet();
		setProgress( progress, new StringBuilder( "Requests processed: " ).append( progress ).append( " / " )
				.append( totalRequests ).toString() );
	}
}
