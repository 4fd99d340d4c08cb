/*
 * Bundles a LoadUITestStatisticsData value with a list of LoadUITestStatisticData entries, each a
 * titled chart or table; both are stored as passed and are null until set.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

import java.util.List;

public class LoadUITestStatisticsReportData
{
	private LoadUITestStatisticsData statisticsData;
	private List<LoadUITestStatisticData> statistics;

	public LoadUITestStatisticsData getStatisticsData()
	{
		return statisticsData;
	}

	public void setStatisticsData( LoadUITestStatisticsData statisticsData )
	{
		this.statisticsData = statisticsData;
	}

	public List<LoadUITestStatisticData> getStatistics()
	{
		return statistics;
	}

	public void setStatistics( List<LoadUITestStatisticData> statistics )
	{
		this.statistics = statistics;
	}
}
