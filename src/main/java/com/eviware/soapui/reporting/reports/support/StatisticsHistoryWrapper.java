/*
 * Holds a statistics history model and a statistic name, and hands a report an exportable data
 * source built over that model.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.impl.wsdl.loadtest.data.StatisticsHistory;

public class StatisticsHistoryWrapper
{
	private StatisticsHistory.StatisticsHistoryModel testStepHistory;
	private String statisticName;

	public StatisticsHistoryWrapper( StatisticsHistory.StatisticsHistoryModel statisticsHistoryModel, String statisticName )
	{
		testStepHistory = statisticsHistoryModel;
		this.statisticName = statisticName;
	}

	public void setStatisticName( String statisticName )
	{
		this.statisticName = statisticName;
	}

	public String getStatisticName()
	{
		return statisticName;
	}

	public ExportableJRTableModelDataSource getStatisticDataSource()
	{
		// A new data source is built on each call, so a name set later through the setter applies
		// to the next data source.
		return new ExportableJRTableModelDataSource( new TableModelWrapper( testStepHistory ), statisticName, "item" );
	}
}
