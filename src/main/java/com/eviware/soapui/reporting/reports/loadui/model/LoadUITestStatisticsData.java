package com.eviware.soapui.reporting.reports.loadui.model;

/**
 * Aggregate data of the statistics of one load test run, named by the run.
 */
public class LoadUITestStatisticsData
{
	/**
	 * Null until setRunName is called.
	 */
	private String runName;

	public String getRunName()
	{
		return runName;
	}

	public void setRunName( String runName )
	{
		this.runName = runName;
	}
}
