/*
 * Copies one scenario's summary into string properties for a report row, turning the three counts
 * into text once in the constructor.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioSummaryData;

public class LoadUIScenarioSummaryWrapper
{
	/**
	 * Holds the scenario's name and is exposed under the getter getTestCaseName.
	 */
	private String testCaseName;
	private String executionTime;
	private String queuedRequestCount;
	private String assertionsCount;
	private String failedAssertionsCount;

	public LoadUIScenarioSummaryWrapper( LoadUIScenarioSummaryData scenarioSummaryData )
	{
		this.testCaseName = scenarioSummaryData.getScenarioName();
		this.executionTime = scenarioSummaryData.getExecutionTime();
		// String.valueOf gives the decimal text of each count, so 12 becomes "12". The queued
		// value is read from getQueuedTargetCount but exposed as queuedRequestCount.
		this.queuedRequestCount = String.valueOf( scenarioSummaryData.getQueuedTargetCount() );
		this.assertionsCount = String.valueOf( scenarioSummaryData.getAssertionsCount() );
		this.failedAssertionsCount = String.valueOf( scenarioSummaryData.getFailedAssertionsCount() );
	}

	public String getTestCaseName()
	{
		return testCaseName;
	}

	public String getExecutionTime()
	{
		return executionTime;
	}

	public String getQueuedRequestCount()
	{
		return queuedRequestCount;
	}

	public String getAssertionsCount()
	{
		return assertionsCount;
	}

	public String getFailedAssertionsCount()
	{
		return failedAssertionsCount;
	}
}
