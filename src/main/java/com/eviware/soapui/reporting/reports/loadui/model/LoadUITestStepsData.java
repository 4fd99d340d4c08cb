/*
 * Pairs a test case name with a Swing TableModel of its step metrics, kept in a list as
 * LoadUITestReportData's testCasesTestSteps; the table is stored by reference, so later changes
 * show through the getter.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

import javax.swing.table.TableModel;

public class LoadUITestStepsData
{
	private String testCaseName;
	private TableModel testStepMetrics;

	public String getTestCaseName()
	{
		return testCaseName;
	}

	public void setTestCaseName( String testCaseName )
	{
		this.testCaseName = testCaseName;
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
