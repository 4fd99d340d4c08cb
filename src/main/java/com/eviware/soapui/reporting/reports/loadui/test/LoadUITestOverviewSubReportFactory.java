/*
 * Registers the load test overview sub-report under a fixed English name and description.
 * buildSubReport returns a LoadUITestOverviewSubReport only when the report's model item is a
 * LoadUITestPro, and null otherwise.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUITestOverviewSubReportFactory extends AbstractSubReportFactory {

	public static final String ID = "LoadUITestOverview";

	public LoadUITestOverviewSubReportFactory() {
	   super("Load Test Overview", "Contains the overview of a load test", ID);
	}

	public SubReport buildSubReport(ModelItemReport modelItemReport) {
		if( modelItemReport.getModelItem() instanceof LoadUITestPro )
			return new LoadUITestOverviewSubReport( ( LoadUITestPro ) modelItemReport.getModelItem() );

		return null;
	}
}
