/*
 * Holds the overall results of a load test run: duration, start and end times, target, assertion
 * and test step counts with their failures, max running VUs, min, average and max request times,
 * and an execution status flag. Every value except the flag is a String, so numbers and times
 * arrive formatted and are returned as given. LoadUIScenarioTestResultsData extends this class
 * with scenario details, and LoadUITestReportData holds one as its testResults.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

public class LoadUITestResultsData
{
	private String duration;
	private String startTime;
	private String endTime;
	/**
	 * targetCount and numberOfTargets are separate fields; nothing here links them or checks
	 * either against failedTargetCount.
	 */
	private String targetCount;
	private String failedTargetCount;
	private String assertionsNumber;
	private String failedAssertionsNumber;
	private String numberOfTargets;
	private String maxRunningVUs;
	/**
	 * Request times are strings, so comparing max, average and min needs parsing, and no order
	 * among them is checked.
	 */
	private String maxRequestTime;
	private String avgRequestTime;
	private String minRequestTime;
	/**
	 * A primitive boolean, so an unset status reads false and cannot be told apart from one set to
	 * false.
	 */
	private boolean executionStatus;
	private String executedTestStepsCount;
	private String failedTestStepsCount;

	public String getDuration()
	{
		return duration;
	}

	public void setDuration( String duration )
	{
		this.duration = duration;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime( String startTime )
	{
		this.startTime = startTime;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime( String endTime )
	{
		this.endTime = endTime;
	}

	public String getTargetCount()
	{
		return targetCount;
	}

	public void setTargetCount( String targetCount )
	{
		this.targetCount = targetCount;
	}

	public String getFailedTargetCount()
	{
		return failedTargetCount;
	}

	/**
	 * The argument is stored as failedTargetCount and read back by getFailedTargetCount.
	 */
	public void setFailedTargetCount( String failedTargetNumber )
	{
		this.failedTargetCount = failedTargetNumber;
	}

	public String getAssertionsNumber()
	{
		return assertionsNumber;
	}

	public void setAssertionsNumber( String assertionsNumber )
	{
		this.assertionsNumber = assertionsNumber;
	}

	public String getFailedAssertionsNumber()
	{
		return failedAssertionsNumber;
	}

	public void setFailedAssertionsNumber( String failedAssertionsNumber )
	{
		this.failedAssertionsNumber = failedAssertionsNumber;
	}

	public String getNumberOfTargets()
	{
		return numberOfTargets;
	}

	public void setNumberOfTargets( String numberOfTargets )
	{
		this.numberOfTargets = numberOfTargets;
	}

	public String getMaxRunningVUs()
	{
		return maxRunningVUs;
	}

	public void setMaxRunningVUs( String maxRunningVUs )
	{
		this.maxRunningVUs = maxRunningVUs;
	}

	public String getMaxRequestTime()
	{
		return maxRequestTime;
	}

	public void setMaxRequestTime( String maxRequestTime )
	{
		this.maxRequestTime = maxRequestTime;
	}

	public String getAvgRequestTime()
	{
		return avgRequestTime;
	}

	public void setAvgRequestTime( String avgRequestTime )
	{
		this.avgRequestTime = avgRequestTime;
	}

	public String getMinRequestTime()
	{
		return minRequestTime;
	}

	public void setMinRequestTime( String minRequestTime )
	{
		this.minRequestTime = minRequestTime;
	}

	public boolean getExecutionStatus()
	{
		return executionStatus;
	}

	public void setExecutionStatus( boolean executionStatus )
	{
		this.executionStatus = executionStatus;
	}

	public String getExecutedTestStepsCount()
	{
		return executedTestStepsCount;
	}

	/**
	 * The argument is stored as executedTestStepsCount; setFailedTestStepsCount below likewise
	 * fills failedTestStepsCount.
	 */
	public void setExecutedTestStepsCount( String executedRequestsCount )
	{
		this.executedTestStepsCount = executedRequestsCount;
	}

	public String getFailedTestStepsCount()
	{
		return failedTestStepsCount;
	}

	public void setFailedTestStepsCount( String failedRequestsCount )
	{
		this.failedTestStepsCount = failedRequestsCount;
	}
}
