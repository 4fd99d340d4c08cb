/*
 * Builds the scenario execution summary sub-report. Each scenario summary model in the test's
 * report data is wrapped in a LoadUIScenarioSummaryWrapper bean, and the list is exposed as a
 * Jasper data source. The bean list is an instance field that is emptied at the start of each
 * build, so repeated builds don't pile up beans, and emptied again in release.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUIScenarioSummaryWrapper;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUIScenariosSummarySubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{
	public static final String ID = "LoadUIScenariosSummary";
	private List<LoadUIScenarioSummaryWrapper> scenariosSummary = new ArrayList<LoadUIScenarioSummaryWrapper>();

	public LoadUIScenariosSummarySubReport( LoadUITestPro loadUITest )
	{
		super( loadUITest, ID, false );
	}

	@Override
	public JRDataSource buildDataSource( LoadUITestPro loadUITest )
	{
		scenariosSummary.clear();
		if (loadUITest.getTestReportData() != null)
		{
			// the model class, not the chart helper of the same name in this package
			List<com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioSummaryData> scenariosSummaryData = loadUITest.getTestReportData().getScenariosSummary();
			for (com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioSummaryData scenarioSummaryData : scenariosSummaryData)
			{
				scenariosSummary.add(new LoadUIScenarioSummaryWrapper (scenarioSummaryData));
			}
		}

		// With no report data the list stays empty. Unlike the results and history sub-reports,
		// the second data source name here is "result".
		return new ExportableJRBeanCollectionDataSource<LoadUIScenarioSummaryWrapper>( scenariosSummary, LoadUIScenarioSummaryWrapper.class, getNameInReport(),  "result");
	}

	@Override
	public void release()
	{
		super.clear();
		scenariosSummary.clear();
		super.release();
	}
}
