/*
 * Adapts one load-test statistic for a report, which shows it as a chart image or a table
 * depending on isChart. When table data is present, it becomes a data source whose subreport
 * layout is chosen by column count. The chart image is fetched from the data only when first asked
 * for, and is then kept.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.reporting.reports.loadui.LoadUITableDataSource;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestStatisticData;

import java.awt.Image;

import javax.swing.table.TableModel;

public class LoadUITestStatisticWrapper
{
	private Boolean isChart;
	private String title;
	private Image chartImage;
	private ExportableJRTableModelDataSource tableDataSource;
	private String subreportName;
	private LoadUITestStatisticData testStatisticData;

	public LoadUITestStatisticWrapper(LoadUITestStatisticData testStatisticData)
	{
		this.testStatisticData = testStatisticData;

		this.isChart = testStatisticData.getIsChart();
		this.title = testStatisticData.getTitle();
		chartImage = null;

		TableModel data = testStatisticData.getTableData();
		// With no table data, tableDataSource and subreportName both stay null.
		if( data != null )
		{
			this.tableDataSource = new LoadUITableDataSource( data, testStatisticData.getTitle() );

			// Uses the same thresholds as the history wrapper; for example, a 6-column table gets
			// the 7-column layout.
			if( data.getColumnCount() <= 4 )
			{
				subreportName = "subreport:LoadUIStatisticTable4Columns";
			}
			else if( data.getColumnCount() <= 7 )
			{
				subreportName = "subreport:LoadUIStatisticTable7Columns";
			}
			else
			{
				subreportName = "subreport:LoadUIStatisticTable10Columns";
			}
		}

	}

	public Boolean getIsChart()
	{
		return isChart;
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * Loads the image on the first call and caches it. If the data returns null, every later call
	 * asks the data again.
	 */
	public Image getChartImage()
	{
		if( chartImage == null )
		{
			chartImage = testStatisticData.getChartImage();
		}

		return chartImage;
	}

	public ExportableJRTableModelDataSource getTableDataSource()
	{
		return tableDataSource;
	}

	public String getSubreportName()
	{
		return subreportName;
	}

}
