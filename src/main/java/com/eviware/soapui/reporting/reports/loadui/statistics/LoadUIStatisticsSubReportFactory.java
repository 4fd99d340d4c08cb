/*
 * Creates the statistics subreport for a report item. It is registered under the display name
 * "Load Test Statistics" and the ID "LoadUIStatistics", the same ID the subreport itself uses.
 */
package com.eviware.soapui.reporting.reports.loadui.statistics;

import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

public class LoadUIStatisticsSubReportFactory extends AbstractSubReportFactory
{
	public static final String ID = "LoadUIStatistics";

	public LoadUIStatisticsSubReportFactory()
	{
		super("Load Test Statistics", "Contains the load test statistics", ID);
	}

	@Override
	public SubReport buildSubReport(ModelItemReport modelItemReport)
	{
		// Returns null for any model item that is not a LoadUITestPro, so other item types get no
		// statistics subreport.
		if (modelItemReport.getModelItem() instanceof LoadUITestPro)
		{
			return new LoadUIStatisticsSubReport((LoadUITestPro)modelItemReport.getModelItem());
		}
		return null;
	}
}
