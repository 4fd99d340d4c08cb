/*
 * Wraps one statistic's history table as a named report data source and picks the subreport layout
 * whose column count fits the table.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.LoadUITableDataSource;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUIStatisticHistoryData;

import javax.swing.table.TableModel;

public class LoadUIStatisticHistoryWrapper
{
	private String statisticName;
	private String subreportName;
	private ExportableJRTableModelDataSource statisticHistoryDataSource;

	public LoadUIStatisticHistoryWrapper( LoadUIStatisticHistoryData data, String statisticName )
	{
		this.statisticName = statisticName;
		TableModel table = data.getStatisticMetrics();
		statisticHistoryDataSource = new LoadUITableDataSource( table, statisticName );

		// The column count picks the layout: up to 4 columns uses the 4-column subreport, 5 to 7
		// the 7-column one, and more than 7 (for example 9) the 10-column one. The table must not
		// be null, since getColumnCount is called on it directly.
		if( table.getColumnCount() <= 4 )
		{
			subreportName = "subreport:LoadUIStatisticTable4Columns";
		}
		else if( table.getColumnCount() <= 7 )
		{
			subreportName = "subreport:LoadUIStatisticTable7Columns";
		}
		else
		{
			subreportName = "subreport:LoadUIStatisticTable10Columns";
		}
	}
	
	public String getStatisticName() 
	{
		return statisticName;
	}
	
	public String getSubreportName() 
	{
		return subreportName;
	}
	
	public ExportableJRTableModelDataSource getStatisticMetricsDataSource()
	{
		return statisticHistoryDataSource;
	}
	
}
