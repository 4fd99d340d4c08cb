/*
 * Reports a failed or canceled run together with its text. Every shorter constructor chains to the
 * six-argument one.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;

public class TestRunFailedMessage extends TestRunMessage
{
	private String text;
	private long timeTaken;
	private boolean canceled;
	private ModelItem testModelItem;

	public TestRunFailedMessage( String text, ModelItem owner, boolean comparison, ModelItem testModelItem, long timeTaken,
			boolean canceled )
	{
		super( owner, comparison );
		this.text = text;
		this.timeTaken = timeTaken;
		this.canceled = canceled;
		this.testModelItem = testModelItem;
	}

	/**
	 * Leaves testModelItem null, timeTaken 0 and canceled false, and keeps the comparison value
	 * the caller passed.
	 */
	public TestRunFailedMessage( String text, ModelItem owner, boolean comparison )
	{
		this( text, owner, comparison, null, 0, false );
	}

	/**
	 * Fixes comparison to false and keeps the caller's testModelItem, timeTaken and canceled
	 * values.
	 */
	public TestRunFailedMessage( String text, ModelItem owner, ModelItem testModelItem, long timeTaken, boolean canceled )
	{
		this( text, owner, false, testModelItem, timeTaken, canceled );
	}

	/**
	 * Uses every default: comparison false, no test item, zero time and not canceled.
	 */
	public TestRunFailedMessage( String text, ModelItem owner )
	{
		this( text, owner, false );
	}

	public String getText()
	{
		return text;
	}

	public ModelItem getTestModelItem()
	{
		return testModelItem;
	}

	public long getTimeTaken()
	{
		return timeTaken;
	}

	public boolean isCanceled()
	{
		return canceled;
	}
}
