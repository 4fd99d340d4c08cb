/*
 * Declares the "Test Steps" subreport type for test case reports. The nested subreport lists the
 * test case's steps as Jasper rows. The factory builds it only when the report's model item is a
 * TestCase.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Factory for SubReports on TestSteps in a TestCase
 */

public class TestStepsSubReportFactory extends AbstractSubReportFactory
{
	public final static String ID = "TestCaseTestSteps";

	/**
	 * Holds no state of its own; each data source build reads the step list again.
	 */
	static public class TestStepsSubReport extends AbstractExportableJasperSubReport<TestCase>
	{
		public TestStepsSubReport( TestCase testCase )
		{
			super( testCase, ID, false );
		}

		@Override
		public JRDataSource buildDataSource( TestCase modelItem )
		{
			// Rows are the steps in the test case's step list at build time, exported with a
			// "testCase" container and one "testStep" record per step.
			return new ExportableJRBeanCollectionDataSource<TestStep>( modelItem.getTestStepList(), TestStep.class,
					"testCase", "testStep" );
		}
	}

	public TestStepsSubReportFactory()
	{
		super( "Test Steps", "Contains TestSteps in TestCase", ID, ReportTypeConfig.TESTCASE );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		// Any other model item type yields null instead of a subreport.
		if( modelItemReport.getModelItem() instanceof TestCase )
		{
			return new TestStepsSubReport( ( TestCase )modelItemReport.getModelItem() );
		}

		return null;
	}
}
