/*
 * Provides a sub-report listing the load tests of a test case. The factory builds it only when the
 * report's model item is a TestCase and returns null otherwise. The sub-report's data source is a
 * bean collection over the test case's load test list, named by getNameInReport(), with each
 * element called "loadTest".
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadTestsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "TestCaseLoadTests";

	public LoadTestsSubReportFactory()
	{
		super( "Load Tests", "Contains Load Tests in TestCase", ID, ReportTypeConfig.TESTCASE );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport.getModelItem() instanceof TestCase )
			return new LoadTestsSubReport( ( TestCase )( modelItemReport.getModelItem() ) );

		return null;
	}

	public static class LoadTestsSubReport extends AbstractExportableJasperSubReport<TestCase>
	{
		public LoadTestsSubReport( TestCase testCase )
		{
			super( testCase, ID, false );
		}

		@Override
		public JRDataSource buildDataSource( TestCase modelItem )
		{
			// The load test list is read when the data source is built, so it reflects the load
			// tests present at that moment.
			return new ExportableJRBeanCollectionDataSource<LoadTest>( modelItem.getLoadTestList(), LoadTest.class,
					getNameInReport(), "loadTest" );
		}
	}
}
