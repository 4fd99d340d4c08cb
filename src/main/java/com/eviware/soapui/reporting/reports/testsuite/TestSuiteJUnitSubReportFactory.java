/*
 * Provides a JUnit-style results subreport for test suite reports. A JUnitReportCollector is
 * registered on the suite at construction. The collector resets at each suite run start and
 * gathers the run's results. buildDataSource turns the collector's report map values into Jasper
 * rows. release unregisters the collector from the suite.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.report.JUnitReportCollector;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.junit.JUnitSubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Factory for JUnit-style SubReports on the results of a TestSuite run
 */

public class TestSuiteJUnitSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "TestSuiteJUnitResults";

	static public class TestSuiteJUnitSubReport extends AbstractJasperSubReport<TestSuite> implements JUnitSubReport
	{
		/**
		 * The anonymous subclass calls reset() before the inherited beforeRun, so results from an
		 * earlier suite run are dropped before the new run is collected.
		 */
		private JUnitReportCollector collector = new JUnitReportCollector()
		{
			public void beforeRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
			{
				reset();
				super.beforeRun( testRunner, runContext );
			}
		};

		public TestSuiteJUnitSubReport( TestSuite testSuite )
		{
			super( testSuite, ID, false );
			// Suite runs started before construction are not collected.
			testSuite.addTestSuiteRunListener( collector );
		}

		@Override
		public JRDataSource buildDataSource( TestSuite modelItem )
		{
			// One bean row per value in the collector's report map, read when the data source is
			// built.
			return new JRBeanCollectionDataSource( collector.getReports().values() );
		}

		@Override
		public void release()
		{
			// Stops the collector from receiving events for later suite runs.
			getModelItem().removeTestSuiteRunListener( collector );
			super.release();
		}

		public JUnitReportCollector getJUnitCollector()
		{
			// Gives JUnitSubReport users direct access to the collected reports.
			return collector;
		}
	}

	public TestSuiteJUnitSubReportFactory()
	{
		super( "JUnit-Style TestSuite Results", "Contains Results for last run of a TestSuite", ID,
				ReportTypeConfig.TESTSUITE );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		// Other model item types get null.
		if( modelItemReport.getModelItem() instanceof TestSuite )
		{
			return new TestSuiteJUnitSubReport( ( TestSuite )modelItemReport.getModelItem() );
		}

		return null;
	}
}
