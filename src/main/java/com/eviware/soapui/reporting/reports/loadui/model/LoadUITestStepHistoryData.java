/*
 * Pairs a test step name with a Swing TableModel of its metrics; LoadUITestReportData keeps a list
 * of these as testStepsHistory, and both fields are null until set.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

import javax.swing.table.TableModel;

public class LoadUITestStepHistoryData
{
	private String testStepName;
	private TableModel testStepMetrics;

	public String getTestStepName()
	{
		return testStepName;
	}

	public void setTestStepName( String testStepName )
	{
		this.testStepName = testStepName;
	}

	public TableModel getTestStepMetrics()
	{
		return testStepMetrics;
	}

	public void setTestStepMetrics( TableModel testStepMetrics )
	{
		this.testStepMetrics = testStepMetrics;
	}
}
