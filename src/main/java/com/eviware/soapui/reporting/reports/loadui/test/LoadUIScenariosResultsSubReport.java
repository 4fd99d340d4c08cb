/*
 * Builds the scenario results sub-report as one wrapper bean per scenario result in the test's
 * report data. The bean list is an instance field that buildDataSource empties and refills, and
 * release empties it again before the superclass releases.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUIScenarioResultsData;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.LoadUIScenarioResultsWrapper;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadUIScenariosResultsSubReport extends AbstractExportableJasperSubReport<LoadUITestPro>
{
	public static final String ID = "LoadUIScenariosResults";
	private List<LoadUIScenarioResultsWrapper> scenariosResults = new ArrayList<LoadUIScenarioResultsWrapper>();

	public LoadUIScenariosResultsSubReport( LoadUITestPro loadUITest )
	{
		super( loadUITest, ID, false );
	}

	@Override
	public JRDataSource buildDataSource( LoadUITestPro loadUITest )
	{
		scenariosResults.clear();
		if (loadUITest.getTestReportData() != null)
		{
			List<LoadUIScenarioResultsData> scenariosResultsData = loadUITest.getTestReportData().getScenariosResults();
			for (LoadUIScenarioResultsData scenarioResultsData : scenariosResultsData)
			{
				// Every wrapper gets the total scenario count and a metrics data source name made
				// of the report name plus "_Metrics".
				scenariosResults.add(new LoadUIScenarioResultsWrapper (scenariosResultsData.size(), loadUITest.getTestReportData(), scenarioResultsData,getNameInReport() + "_Metrics" ));
			}
		}

		// With no report data the source wraps an empty list; "item" is the second name passed to
		// the data source.
		return new ExportableJRBeanCollectionDataSource<LoadUIScenarioResultsWrapper>( scenariosResults, LoadUIScenarioResultsWrapper.class, getNameInReport(),  "item");
	}

	@Override
	public void release()
	{
		super.clear();
		scenariosResults.clear();
		super.release();
	}
}
