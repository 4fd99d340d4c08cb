/*
 * Signals that one test run was deleted. It matches a receiver only when both the owner or id
 * check in TestRunMessage and the execution id agree.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.model.ModelItem;

public class TestRunDeletedMessage extends TestRunUpdateMessage
{
	private String executionId;

	public TestRunDeletedMessage( ModelItem owner, String executionId )
	{
		super( owner );
		this.executionId = executionId;
	}

	public TestRunDeletedMessage( String id, String executionId )
	{
		super( id );
		this.executionId = executionId;
	}

	/**
	 * Returns true only for a non-null execution whose execution id equals the stored one, and
	 * only when the message is addressed to modelItemId.
	 */
	public boolean isAdressedTo( TestRun execution, String modelItemId )
	{
		if( execution != null && isAdressedTo( modelItemId ) && execution.getExecutionId().equals( executionId ) )
			return true;

		return false;
	}

	/**
	 * modelItem.getId is evaluated only after execution passes the null check.
	 */
	public boolean isAdressedTo( TestRun execution, ModelItem modelItem )
	{
		if( execution != null && isAdressedTo( execution, modelItem.getId() ) )
			return true;

		return false;
	}

	public String getExecutionId()
	{
		return executionId;
	}
}
