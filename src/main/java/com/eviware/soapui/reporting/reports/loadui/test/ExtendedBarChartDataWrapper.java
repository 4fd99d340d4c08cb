/*
 * Draws a three-bar chart from the three name and value pairs held by the pie wrapper. Both pie
 * labels are passed as null, because the bars are labelled by the parameter names.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;

import java.awt.image.BufferedImage;

public class ExtendedBarChartDataWrapper extends ExtendedPieChartDataWrapper
{		
	public ExtendedBarChartDataWrapper(LoadUITestReportData loadUITestReportData, String title, String param1Name,
			String param1Value, String param2Name, String param2Value, String param3Name, String param3Value,
			String metricsTitle, String hintText)
	{
		super(loadUITestReportData, title, param1Name, null, param1Value, param2Name, null, param2Value, param3Name, param3Value, metricsTitle, hintText);
	}
	
	@Override
	public void createChartImage()
	{
		// With no report data the image stays null, and the base class then substitutes a blank
		// chart.
		if( loadUITestReportData == null ) return;
		
		// Each value string goes through Float.parseFloat, so a null or non-numeric value throws;
		// generateImage logs that and falls back to a blank image.
		image = (BufferedImage) loadUITestReportData.getOverviewChart().getChartGenerator().createBarChart( chartWidth, chartHeight, getParam1Name(), Float.parseFloat(getParam1Value()), getParam2Name(), Float.parseFloat( getParam2Value() ),
				getParam3Name(), Float.parseFloat( getParam3Value() ) );
	}
}
