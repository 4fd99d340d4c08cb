/*
 * Binds a LoadUI test to the LOADUITESTSTATISTICS report type; everything else about the report
 * comes from LoadUIReportBase.
 */
package com.eviware.soapui.reporting.reports.loadui.statistics;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.reports.loadui.LoadUIReportBase;

public class LoadUITestStatisticsReport extends LoadUIReportBase
{
	public LoadUITestStatisticsReport(LoadUITestPro loadUITest)
	{
		super(loadUITest);
	}

	@Override
	public ReportTypeConfig.Enum getReportType()
	{
		return ReportTypeConfig.LOADUITESTSTATISTICS;
	}
}
