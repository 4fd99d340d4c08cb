/*
 * Adds a test-case report section that holds JUnit-style results for the most recent run. When the
 * section is built, it registers a result collector as a run listener on the test case. The
 * collector resets itself at the start of every run, so the data source built later reflects only
 * the last run. release unregisters the collector.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.junit.JUnitSubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Records a JUnit-style report based off of the last run of the owning
 * TestCase.
 */

public class TestCaseJUnitSubReportFactory extends AbstractSubReportFactory
{

	/**
	 * Serves both as the factory id and as the name handed to each section.
	 */
	public static final String ID = "TestCaseJUnitResults";

	public TestCaseJUnitSubReportFactory()
	{

		super( "JUnit-Style TestCase Results", "Contains Results for last run of a TestCase", ID,
				ReportTypeConfig.TESTCASE );
	}

	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		// Non-test-case model items get no section.
		if( modelItemReport.getModelItem() instanceof TestCase )
		{
			return new TestCaseJUnitSubReport( ( TestCase )modelItemReport.getModelItem() );
		}

		return null;
	}

	public static class TestCaseJUnitSubReport extends AbstractJasperSubReport<TestCase> implements JUnitSubReport
	{
		private JUnitReportCollector collector = new JUnitReportCollector()
		{

			@Override
			public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
			{
				// Resetting before the inherited beforeRun discards the previous run's results
				// before the new run starts being recorded.
				reset();
				super.beforeRun( testRunner, runContext );
			}

		};

		public TestCaseJUnitSubReport( TestCase testCase )
		{
			super( testCase, ID, false );
			testCase.addTestRunListener( collector );
		}

		@Override
		public JRDataSource buildDataSource( TestCase modelItem )
		{
			// One bean for each value in the collector's reports map.
			return new JRBeanCollectionDataSource( collector.getReports().values() );
		}

		@Override
		public void release()
		{
			// Unregistering stops further runs from feeding a section that is being released.
			getModelItem().removeTestRunListener( collector );
			super.release();
		}

		/**
		 * Exposes the live collector required by JUnitSubReport.
		 */
		public JUnitReportCollector getJUnitCollector()
		{
			return collector;
		}
	}

}
