/*
 * Declares the "TestCases" subreport type for test suite reports. The nested subreport turns the
 * suite's test cases into Jasper rows, and the same data source serves as a table model for
 * export. Export content exists only when the suite has test cases. The factory returns null for
 * model items that are not test suites.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Factory for SubReports on TestCases in a TestSuite
 */

public class TestCasesSubReportFactory extends AbstractSubReportFactory
{
	public final static String ID = "TestSuiteTestCases";

	/**
	 * Has no state of its own; content comes from the suite each time it is read.
	 */
	static public class TestCasesSubReport extends AbstractExportableJasperSubReport<TestSuite>
	{
		public TestCasesSubReport( TestSuite testSuite )
		{
			super( testSuite, ID, false );
		}

		@Override
		public JRDataSource buildDataSource( TestSuite modelItem )
		{
			// One "testCase" row per test case in the suite's list at build time, under a
			// "testSuite" container.
			return new ExportableJRBeanCollectionDataSource<TestCase>( modelItem.getTestCaseList(), TestCase.class,
					"testSuite", "testCase" );
		}

		public TableModel getTableModelForExport()
		{
			// The cast requires the object returned by getJRDataSource() to also implement
			// TableModel; otherwise it throws ClassCastException.
			return ( TableModel )getJRDataSource();
		}

		public boolean hasContentForExport()
		{
			// Only the test case count decides this, e.g. 0 test cases gives false and 3 gives
			// true.
			if( getModelItem().getTestCaseCount() > 0 )
			{
				return true;
			}

			return false;
		}
	}

	public TestCasesSubReportFactory()
	{
		super( "TestCases", "Contains TestCases in TestSuite", ID, ReportTypeConfig.TESTSUITE );
	}

	@Override
	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		// Any non-suite model item produces null.
		if( modelItemReport.getModelItem() instanceof TestSuite )
		{
			return new TestCasesSubReport( ( TestSuite )modelItemReport.getModelItem() );
		}

		return null;
	}
}
