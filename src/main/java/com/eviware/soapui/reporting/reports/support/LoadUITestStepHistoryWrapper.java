/*
 * Pairs a test step's name with a report data source built from that step's metrics table and
 * named after the step. Both are fixed at construction, and the getter returns the same source
 * instance on each call.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.LoadUITableDataSource;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStepHistoryData;

public class LoadUITestStepHistoryWrapper
{
	private String testStepName;
	private ExportableJRTableModelDataSource testStepHistoryDataSource;

	public LoadUITestStepHistoryWrapper( LoadUITestStepHistoryData data, String testStepName )
	{
		this.testStepName = testStepName;
		testStepHistoryDataSource = new LoadUITableDataSource( data.getTestStepMetrics(), testStepName );
	}
	
	public String getTestStepName() 
	{
		return testStepName;
	}
	
	public ExportableJRTableModelDataSource getTestStepsMetricsDataSource()
	{
		return testStepHistoryDataSource;
	}
	
}
