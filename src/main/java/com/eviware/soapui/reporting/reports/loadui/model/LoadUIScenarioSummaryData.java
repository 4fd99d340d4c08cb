/*
 * Holds a one-row summary of a scenario as text: name, execution time, queued target count, and
 * assertion and failed assertion counts. Every value is a String, so numbers and durations reach
 * this object already formatted and are returned as stored.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

public class LoadUIScenarioSummaryData
{
	private String scenarioName;
	private String executionTime;
	/**
	 * Counts are kept as text, so sorting or summing them needs parsing first.
	 */
	private String queuedTargetCount;
	private String assertionsCount;
	private String failedAssertionsCount;

	public String getScenarioName()
	{
		return scenarioName;
	}

	public void setScenarioName( String scenarioName )
	{
		this.scenarioName = scenarioName;
	}

	public String getExecutionTime()
	{
		return executionTime;
	}

	public void setExecutionTime( String executionTime )
	{
		this.executionTime = executionTime;
	}

	public String getQueuedTargetCount()
	{
		return queuedTargetCount;
	}

	public void setQueuedTargetsCount( String targetCount )
	{
		this.queuedTargetCount = targetCount;
	}

	public String getAssertionsCount()
	{
		return assertionsCount;
	}

	public void setAssertionsCount( String assertionsCount )
	{
		this.assertionsCount = assertionsCount;
	}

	public String getFailedAssertionsCount()
	{
		return failedAssertionsCount;
	}

	public void setFailedAssertionsCount( String failedAssertionsCount )
	{
		this.failedAssertionsCount = failedAssertionsCount;
	}
}
