/*
 * Provides an Allure results subreport for test suite reports. Its Jasper data source is always
 * empty, and the actual content is gathered by an AllureReportCollector. That collector is
 * registered as a suite run listener at construction and is reached through getAllureCollector.
 * The collector discards earlier data at the start of each suite run. release unregisters the
 * collector before releasing it.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.report.allure.AllureReportCollector;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.allure.AllureSubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.support.MessageSupport;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;

public class TestSuiteAllureSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "TestSuiteAllureResults";

	static class TestSuiteAllureSubReport extends AbstractJasperSubReport<WsdlTestSuitePro>
			implements AllureSubReport
	{
		/**
		 * The anonymous subclass calls reset() before the inherited beforeRun, so each suite run
		 * starts from an empty collection.
		 */
		private AllureReportCollector collector = new AllureReportCollector()
		{
			public void beforeRun( TestSuiteRunner testRunner, TestSuiteRunContext runContext )
			{
				reset();
				super.beforeRun( testRunner, runContext );
			}
		};

		TestSuiteAllureSubReport( WsdlTestSuitePro testSuite )
		{
			super( testSuite, ID, false );
			// Only suite runs started after construction are collected.
			testSuite.addTestSuiteRunListener( collector );
		}

		@Override
		public JRDataSource buildDataSource( WsdlTestSuitePro modelItem )
		{
			// The Jasper side has no rows; collected results are read from the collector instead.
			return new JREmptyDataSource();
		}

		@Override
		public AllureReportCollector getAllureCollector()
		{
			return collector;
		}

		@Override
		public void release()
		{
			// Unregistering first stops run events from reaching the collector after it has been
			// released.
			getModelItem().removeTestSuiteRunListener( collector );
			collector.release();
			super.release();
		}
	}

	/**
	 * Supplies the localized name and description passed to the factory constructor.
	 */
	private static final MessageSupport messages = MessageSupport.getMessages( TestSuiteAllureSubReportFactory.class );

	public TestSuiteAllureSubReportFactory()
	{
		super( messages.get( "TestSuiteAllureSubReportFactory.Name" ),
				messages.get( "TestSuiteAllureSubReportFactory.Description" ), ID, ReportTypeConfig.TESTSUITE );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		// Requires the WsdlTestSuitePro implementation; any other model item, including other
		// TestSuite types, gets null.
		if( modelItemReport.getModelItem() instanceof WsdlTestSuitePro )
		{
			return new TestSuiteAllureSubReport( ( WsdlTestSuitePro )modelItemReport.getModelItem() );
		}
		return null;
	}
}
