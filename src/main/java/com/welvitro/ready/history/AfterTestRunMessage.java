/*
 * Holds the result of a finished run. The owner and comparison flag are passed to TestRunMessage,
 * and this class keeps whether a baseline existed plus the diffs.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.tools.history.ComparedTestStepResult;

import java.util.Collection;

import javax.annotation.concurrent.Immutable;

/**
 * Message published after a test run, carrying the compared step results.
 */

@Immutable
public class AfterTestRunMessage extends TestRunMessage
{
	/**
	 * The collection passed in is stored as is, and getDiffs returns that same instance.
	 */
	private Collection<ComparedTestStepResult> diffs;
	private boolean hasBaseline;

	public AfterTestRunMessage( ModelItem owner, boolean hasBaseline, Collection<ComparedTestStepResult> diffs, boolean comparison )
	{
		super( owner, comparison );
		this.hasBaseline = hasBaseline;
		this.diffs = diffs;
	}

	public Collection<ComparedTestStepResult> getDiffs()
	{
		return diffs;
	}

	public boolean hasBaseline()
	{
		return hasBaseline;
	}

}
