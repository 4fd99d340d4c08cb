/*
 * Supplies a display name, description and ID to the factory superclass, and builds the test step
 * metrics sub-report only for a LoadUITestReport, casting its model item to LoadUITestPro.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUITestCasesTestStepsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUITestSteps";

	public LoadUITestCasesTestStepsSubReportFactory()
	{
		super( "Test Step Metrics", "Contains the information about the test step metrics of a test case", ID );
	}

	public SubReport buildSubReport( ModelItemReport modelItemReport )
	{
		if( modelItemReport instanceof LoadUITestReport )
		{
			return new LoadUITestCasesTestStepsSubReport( ( LoadUITestPro )modelItemReport.getModelItem() );
		}

		// Other report types get null instead of a sub-report.
		return null;
	}
}
