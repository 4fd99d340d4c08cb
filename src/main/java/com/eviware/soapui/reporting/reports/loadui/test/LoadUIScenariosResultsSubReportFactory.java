/*
 * Supplies a display name, description and ID to the factory superclass, and builds the scenario
 * results sub-report only for a LoadUITestReport, casting that report's model item to
 * LoadUITestPro.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUIScenariosResultsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUIScenariosResults";

	public LoadUIScenariosResultsSubReportFactory()
	{
		super( "Scenarios Results", "Contains the load test results of the scenarios", ID );
	}

	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport instanceof LoadUITestReport )
		{
			return new LoadUIScenariosResultsSubReport( ( LoadUITestPro )modelItemReport.getModelItem() );
		}

		// Any other report type gets null instead of a sub-report.
		return null;
	}
}
