/*
 * Registers the test-step-results subreport for test case reports and creates one
 * TestStepResultsSubReport per test case report.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

/**
 * Factory for TestStepResultsSubReport
 */

public class TestStepResultsSubReportFactory extends AbstractSubReportFactory
{
	public final static String ID = "TestCaseTestStepResults";

	public TestStepResultsSubReportFactory()
	{
		super( "Test Results", "Contains Results for last run of a TestCase", ID, ReportTypeConfig.TESTCASE );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		// Any model item that is not a TestCase gets null, so callers must handle a null
		// subreport.
		if( modelItemReport.getModelItem() instanceof TestCase )
		{
			return new TestStepResultsSubReport( ( TestCase )modelItemReport.getModelItem() );
		}

		return null;
	}
}
