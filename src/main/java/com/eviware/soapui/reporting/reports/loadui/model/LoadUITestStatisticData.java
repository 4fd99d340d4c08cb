/*
 * Holds one titled statistic that may carry an AWT chart image, a Swing table model, or both, with
 * isChart as a boxed flag.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

import java.awt.Image;

import javax.annotation.Nullable;
import javax.swing.table.TableModel;

public class LoadUITestStatisticData
{
	/**
	 * A boxed Boolean, so it is null until set, and unboxing that null, as in if (getIsChart()),
	 * throws NullPointerException; nothing checks it against which of chartImage and tableData is
	 * set.
	 */
	private Boolean isChart;
	private String title;
	private Image chartImage;
	private TableModel tableData;

	public Boolean getIsChart()
	{
		return isChart;
	}

	public void setIsChart( Boolean isChart )
	{
		this.isChart = isChart;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	@Nullable
	public Image getChartImage()
	{
		return chartImage;
	}

	public void setChartImage( @Nullable Image chartImage )
	{
		this.chartImage = chartImage;
	}

	@Nullable
	public TableModel getTableData()
	{
		return tableData;
	}

	public void setTableData( @Nullable TableModel tableData )
	{
		this.tableData = tableData;
	}
}
