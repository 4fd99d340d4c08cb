/*
 * Copies one test step result into report fields at construction: status, time taken, step name,
 * timestamp, file name, and a composed message followed by each result message. Getters return
 * strings for the template. Setters overwrite single fields without rebuilding the message.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.DateUtil;

import java.util.Date;

public class TestStepResultWrapper
{
	private TestStepResult.TestStepStatus status;
	private long timeTaken;
	private String name;
	private int order;
	private String message;
	private long started;
	private String fileName;

	public TestStepResultWrapper( int order, TestStepResult testStepResult )
	{
		status = testStepResult.getStatus();
		timeTaken = testStepResult.getTimeTaken();
		name = testStepResult.getTestStep().getName();
		this.order = order;

		started = testStepResult.getTimeStamp();

		// For order 2, step "Login", status FAILED and 150 ms, the message is "Step 2 [Login]
		// FAILED: took 150 ms". Each result message then adds a new line beginning " -> ".
		message = "Step " + order + " [" + name + "] " + status + ": took " + timeTaken + " ms";

		for( String msg : testStepResult.getMessages() )
			message += "\n -> " + msg;
		fileName = testStepResult.getFileName();
	}

	public String getStatus()
	{
		return status.toString();
	}

	public void setStatus( TestStepResult.TestStepStatus status )
	{
		this.status = status;
	}

	public String getTimeTaken()
	{
		return String.valueOf( timeTaken );
	}

	public void setTimeTaken( long timeTaken )
	{
		this.timeTaken = timeTaken;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getOrder()
	{
		// The displayed order is one-based, so a stored 0 prints as "1", while the constructor's
		// message uses the stored value as is.
		return String.valueOf( order + 1 );
	}

	public void setOrder( int order )
	{
		this.order = order;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage( String message )
	{
		this.message = message;
	}

	public String getStarted()
	{
		return DateUtil.formatSimpleWithMillis( new Date( started ) );
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName( String fileName )
	{
		this.fileName = fileName;
	}
}
