/*
 * Keeps a test case name and its step metrics, and builds report data sources from them only when
 * a getter is called.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStepsData;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestStepsDataSource;

public class LoadUITestStepsMetricsWrapper
{
	private String testCaseName;
	private final LoadUITestStepsData testStepsData;

	public LoadUITestStepsMetricsWrapper( LoadUITestStepsData testStepsMetrics, String testCaseName)
	{
		this.testCaseName = testCaseName;
		testStepsData = testStepsMetrics;
	}
	
	public String getTestCaseName() 
	{
		return testCaseName;
	}
	
	/**
	 * Creates a new data source on every call instead of caching one, reading getTestStepMetrics
	 * from the stored data each time.
	 */
	public ExportableJRTableModelDataSource getTestStepsMetricsDataSource()
	{
		return new LoadUITestStepsDataSource( testStepsData.getTestStepMetrics(), testCaseName );
	}
	
	/**
	 * Built from the same metrics and name as getTestStepsMetricsDataSource, but each call returns
	 * a separate new instance.
	 */
	public ExportableJRTableModelDataSource getTestStepsTPSDataSource()
	{
		return new LoadUITestStepsDataSource( testStepsData.getTestStepMetrics(), testCaseName );
	}
	
}
