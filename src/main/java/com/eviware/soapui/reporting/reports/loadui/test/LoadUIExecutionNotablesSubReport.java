/*
 * Base for subreports that list notable test cases from a LoadUI test result. Subclasses choose
 * which notables to show through getExecutionNotables. buildDataSource wraps each notable in a
 * LoadUIExecutionNotableWrapper and hands a fresh list to an exportable bean-collection source
 * under the field name "executionNotable".
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUINotableTestCaseData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUIExecutionNotableWrapper;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public abstract class LoadUIExecutionNotablesSubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{
	public LoadUIExecutionNotablesSubReport(LoadUITestPro loadUITest, String id)
	{
		super(loadUITest, id, false);
	}

	/**
	 * Returns the test execution notables from the load test result to display
	 * in this report
	 */
	protected abstract List<LoadUINotableTestCaseData> getExecutionNotables(LoadUITestReportData testReportData);

	@Override
	public JRDataSource buildDataSource(LoadUITestPro loadUITest)
	{
		// Unlike the statistics subreport, this returns null rather than an empty source when the
		// test has no report data.
		if(loadUITest.getTestReportData() != null)
		{
			// A new list is made per build, so nothing carries over between builds and release has
			// no list of its own to clear.
			List<LoadUIExecutionNotableWrapper> executionNotablesWrapper = new ArrayList<LoadUIExecutionNotableWrapper>();
			// The subclass's list is iterated directly, so getExecutionNotables must return a
			// non-null list.
			for(LoadUINotableTestCaseData executionNotable : getExecutionNotables(loadUITest.getTestReportData()))
			{
				executionNotablesWrapper.add(new LoadUIExecutionNotableWrapper(executionNotable));
			}

			ExportableJRBeanCollectionDataSource<LoadUIExecutionNotableWrapper> dataSource = new ExportableJRBeanCollectionDataSource<LoadUIExecutionNotableWrapper>(
					executionNotablesWrapper, LoadUIExecutionNotableWrapper.class, getNameInReport(), "executionNotable");
			return dataSource;
		}
		return null;
	}

	@Override
	public void release()
	{
		super.clear();
		super.release();
	}
}
