/*
 * Pairs a statistic name with a Swing TableModel of its metrics; both are stored by reference and
 * are null until set, so changes the owner makes to the table show through the getter.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

import javax.swing.table.TableModel;

public class LoadUIStatisticHistoryData
{
	private String statisticName;
	private TableModel statisticMetrics;

	public String getStatisticName()
	{
		return statisticName;
	}

	public void setStatisticName( String statisticName )
	{
		this.statisticName = statisticName;
	}

	public TableModel getStatisticMetrics()
	{
		return statisticMetrics;
	}

	public void setStatisticMetrics( TableModel statisticMetrics )
	{
		this.statisticMetrics = statisticMetrics;
	}
}
