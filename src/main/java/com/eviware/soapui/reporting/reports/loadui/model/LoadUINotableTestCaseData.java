package com.eviware.soapui.reporting.reports.loadui.model;

/**
 * One notable (top or bottom) test case or test step execution of a load test run, with the
 * values as text, as the report shows them.
 */
public class LoadUINotableTestCaseData
{
	/**
	 * All values are text already formatted for display. Each field is null until its setter is
	 * called.
	 */
	private String testCaseName;
	private String timeTaken;
	private String startTime;
	private String size;

	public String getTestCaseName()
	{
		return testCaseName;
	}

	public void setTestCaseName( String testCaseName )
	{
		this.testCaseName = testCaseName;
	}

	public String getTimeTaken()
	{
		return timeTaken;
	}

	public void setTimeTaken( String timeTaken )
	{
		this.timeTaken = timeTaken;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime( String startTime )
	{
		this.startTime = startTime;
	}

	public String getSize()
	{
		return size;
	}

	public void setSize( String size )
	{
		this.size = size;
	}
}
