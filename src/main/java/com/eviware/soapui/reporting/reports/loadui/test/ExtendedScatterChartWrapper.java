/*
 * Wraps two series of points for a scatter chart in a LoadUI test report. createChartImage passes
 * both series, their titles and the axis names to the report's chart generator. The getters expose
 * the series to exports as ExportableList objects named "Values1" and "Values2".
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.reporting.engine.export.ExportableData;
import com.eviware.soapui.reporting.reports.common.PointData;
import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;

import java.awt.image.BufferedImage;
import java.util.List;

public class ExtendedScatterChartWrapper extends ExtendedChartDataWrapper
{
	private String xAxisName;
	private String yAxisName;
	private String values1Title;
	private List<PointData> values1;
	private String values2Title;
	private List<PointData> values2;
	
	public ExtendedScatterChartWrapper(LoadUITestReportData reportData, String title, String xAxisName, String yAxisName, String values1Title, List<PointData> values1, String values2Title, List<PointData> values2, String hintText)
	{
		super(reportData, title, hintText);
		
		this.xAxisName = xAxisName;
		this.yAxisName = yAxisName;
		this.values1Title = values1Title;
		this.values1 = values1;
		this.values2Title = values2Title;
		this.values2 = values2;
	}
	
	
	@Override
	public void createChartImage()
	{
		// Without report data the image stays null, and the base class substitutes a blank chart.
		if( loadUITestReportData == null ) return;
		
		image = (BufferedImage) loadUITestReportData.getOverviewChart().getChartGenerator().createScatterChart( chartWidth, chartHeight, xAxisName, yAxisName, values1Title, values2Title, values1, values2 );
	}


	public String getxAxisName()
	{
		return xAxisName;
	}


	public String getyAxisName()
	{
		return yAxisName;
	}


	public String getValues1Title()
	{
		return values1Title;
	}


	/**
	 * A new export wrapper is built on every call from the stored list.
	 */
	public ExportableData getValues1()
	{
		return new PointData.ExportableList(values1, "Values1");
	}


	public String getValues2Title()
	{
		return values2Title;
	}


	public ExportableData getValues2()
	{
		return new PointData.ExportableList(values2, "Values2");
	}
}
