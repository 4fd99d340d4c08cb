/*
 * Reports that a run stopped, with text and the execution id of that run. Every shorter
 * constructor chains to the six-argument one.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;

public class TestRunStoppedMessage extends TestRunMessage
{
	private String text;
	private String executionId;
	private ModelItem testModelItem;
	private long timeTaken;

	public TestRunStoppedMessage( String text, ModelItem owner, boolean comparison, String executionId, ModelItem testModelItem,
			long timeTaken )
	{
		super( owner, comparison );
		this.text = text;
		this.executionId = executionId;
		this.testModelItem = testModelItem;
		this.timeTaken = timeTaken;
	}

	/**
	 * Leaves testModelItem null and timeTaken 0, and keeps the comparison value the caller passed.
	 */
	public TestRunStoppedMessage( String text, ModelItem owner, boolean comparison, String executionId )
	{
		this( text, owner, comparison, executionId, null, 0 );
	}

	/**
	 * Fixes comparison to false and keeps the caller's test item and time.
	 */
	public TestRunStoppedMessage( String text, ModelItem owner, String executionId, ModelItem testModelItem, long timeTaken )
	{
		this( text, owner, false, executionId, testModelItem, timeTaken );
	}

	/**
	 * Fixes comparison to false, leaves no test item and sets the time to 0.
	 */
	public TestRunStoppedMessage( String text, ModelItem owner, String executionId )
	{
		this( text, owner, false, executionId );
	}

	public String getText()
	{
		return text;
	}

	public String getExecutionId()
	{
		return executionId;
	}

	public ModelItem getTestModelItem()
	{
		return testModelItem;
	}

	public long getTimeTaken()
	{
		return timeTaken;
	}
}
