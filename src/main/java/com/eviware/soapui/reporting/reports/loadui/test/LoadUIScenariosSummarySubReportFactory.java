/*
 * Supplies a display name, description and ID to the factory superclass, and builds the scenario
 * summary sub-report only for a LoadUITestReport, casting its model item to LoadUITestPro.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUIScenariosSummarySubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUIScenariosSummary";

	public LoadUIScenariosSummarySubReportFactory()
	{
		super( "Scenario Execution Results", "Contains the information about the execution results of load test scenarios", ID );
	}

	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport instanceof LoadUITestReport )
		{
			return new LoadUIScenariosSummarySubReport( ( LoadUITestPro )modelItemReport.getModelItem() );
		}

		// Other report types get null instead of a sub-report.
		return null;
	}
}
