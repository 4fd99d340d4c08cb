/*
 * Provides an Allure sub-report for test case reports; the factory builds it only for
 * WsdlTestCasePro model items. The sub-report carries no Jasper rows. Instead it registers an
 * AllureReportCollector as a run listener on the test case and exposes that collector through
 * getAllureCollector. release unregisters the collector, releases it, and then releases the
 * sub-report itself.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.report.allure.AllureReportCollector;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.engine.allure.AllureSubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.eviware.soapui.support.MessageSupport;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JREmptyDataSource;

/**
 * Creates SubReport for test case Allure report
 */
public class TestCaseAllureSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "TestCaseAllureResults";

	static class TestCaseAllureSubReport extends AbstractJasperSubReport<WsdlTestCasePro> implements AllureSubReport
	{
		private AllureReportCollector collector = new AllureReportCollector()
		{
			@Override
			public void beforeRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
			{
				// When isCallingByTestCase(runContext) returns true, beforeRun returns early: the
				// collector is not reset and the parent beforeRun is not called, so data gathered
				// so far is kept.
				if( isCallingByTestCase( runContext ) )
				{
					return;
				}
				// Otherwise the collector is reset before the parent handles the run start, so
				// each such run begins from a reset collector.
				reset();
				super.beforeRun( testRunner, runContext );
			}
		};

		TestCaseAllureSubReport( WsdlTestCasePro testCase )
		{
			super( testCase, ID, false );
			testCase.addTestRunListener( collector );
		}

		@Override
		public JRDataSource buildDataSource( WsdlTestCasePro modelItem )
		{
			// JREmptyDataSource() yields a single record with no field values.
			return new JREmptyDataSource();
		}

		@Override
		public void release()
		{
			getModelItem().removeTestRunListener( collector );
			collector.release();
			super.release();
		}

		@Override
		public AllureReportCollector getAllureCollector()
		{
			return collector;
		}
	}

	private static final MessageSupport messages = MessageSupport.getMessages( TestCaseAllureSubReportFactory.class );

	public TestCaseAllureSubReportFactory()
	{
		super( messages.get( "TestCaseAllureSubReportFactory.Name" ), messages
				.get( "TestCaseAllureSubReportFactory.Description" ), ID, ReportTypeConfig.TESTCASE );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport.getModelItem() instanceof WsdlTestCasePro )
		{
			return new TestCaseAllureSubReport( ( WsdlTestCasePro )( modelItemReport.getModelItem() ) );
		}

		return null;
	}
}
