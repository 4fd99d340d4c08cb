/*
 * Builds the test step metrics sub-report from the per-test-case step data in the test's report
 * data. Entries without a test case name are dropped, and the rest are wrapped in
 * LoadUITestStepsMetricsWrapper beans. When exactly one entry remains, its name is shortened by
 * getShortTestCaseName. The bean list is local to each build.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStepsData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUITestStepsMetricsWrapper;
import com.eviware.soapui.support.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUITestCasesTestStepsSubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{
	public static final String ID = "LoadUITestSteps";

	public LoadUITestCasesTestStepsSubReport( LoadUITestPro loadUITest )
	{
		super( loadUITest, ID, false );
	}

	@Override
	public JRDataSource buildDataSource( LoadUITestPro loadUITest )
	{
		List<LoadUITestStepsMetricsWrapper> testCasesTestSteps = new ArrayList<LoadUITestStepsMetricsWrapper>();
		testCasesTestSteps.clear();

		if (loadUITest.getTestReportData() != null)
		{
			List<LoadUITestStepsData> testCasesTestStepsData = loadUITest.getTestReportData().getTestCasesTestSteps();

			// The loop walks backward so that removing an entry does not shift the indexes still
			// to be visited. The removals change the list returned by getTestCasesTestSteps.
			for (int index=testCasesTestStepsData.size() - 1; index >= 0; index--)
			{
				if (StringUtils.isNullOrEmpty(testCasesTestStepsData.get(index).getTestCaseName()))
				{
					testCasesTestStepsData.remove(index);
				}
			}

			for (LoadUITestStepsData testStepsData : testCasesTestStepsData)
			{
				String testCaseName = testStepsData.getTestCaseName();
				// The size is checked on the filtered list, so a single named entry among unnamed
				// ones is also shortened.
				if (testCasesTestStepsData.size() == 1)
				{
					testCaseName = getShortTestCaseName(testCaseName);
				}
				testCasesTestSteps.add(new LoadUITestStepsMetricsWrapper(testStepsData, testCaseName));
			}
		}
		return new ExportableJRBeanCollectionDataSource<LoadUITestStepsMetricsWrapper>( testCasesTestSteps, LoadUITestStepsMetricsWrapper.class, getNameInReport(),  "item");
	}

	@Override
	public void release()
	{
		super.clear();
		super.release();
	}

	/**
	 * Drops everything up to and including the first colon when that colon is past index 0:
	 * "Suite:Login" becomes "Login", while ":Login" and a name without a colon come back
	 * unchanged.
	 */
	private String getShortTestCaseName(String name)
	{
		int index = name.indexOf(":");
		if (index > 0)
		{
			return name.substring(index + 1);
		}
		return name;
	}
}
