/*
 * Holds up to three labelled values for a summary chart and draws the first two as a pie. Values
 * arrive as strings and are parsed only when the chart is drawn. Parameter 1 is split into the
 * part not covered by parameter 2 and parameter 2 itself. Optional pie labels fall back to the
 * parameter names. The bar subclass reuses the same fields and draws them its own way.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.support.MessageSupport;

import java.awt.image.BufferedImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtendedPieChartDataWrapper extends ExtendedChartDataWrapper
{
	private static final MessageSupport messages = MessageSupport.getMessages(ExtendedPieChartDataWrapper.class);	
	private final static Logger log = LoggerFactory.getLogger(ExtendedPieChartDataWrapper.class);
	
	private String param1Name;
	private String param1Value;
	private String param2Name;
	private String param2Value;
	private String param3Name;
	private String param3Value;
	/**
	 * Optional slice labels; a null here means the matching parameter name labels the slice
	 * instead, see getPieParam1 and getPieParam2.
	 */
	private String pieParam1;
	private String pieParam2;
	private String metricsTitle;
	
	
	public ExtendedPieChartDataWrapper(LoadUITestReportData loadUITestReportData, String title, String param1Name, String pieParam1, String param1Value, 
			String param2Name, String pieParam2, String param2Value, String param3Name, String param3Value, String metricsTitle, String hintText)
	{
		super(loadUITestReportData, title, hintText);
		
		this.metricsTitle = metricsTitle;
		this.param1Name = param1Name;
		this.pieParam1 = pieParam1;
		this.param1Value = param1Value;
		this.param2Name = param2Name;
		this.pieParam2 = pieParam2;
		this.param2Value = param2Value;
		this.param3Name = param3Name;
		this.param3Value = param3Value;
	}
	
	/**
	 * Shorter form with no separate pie labels, so both slices end up labelled by param1Name and
	 * param2Name.
	 */
	public ExtendedPieChartDataWrapper(LoadUITestReportData loadUITestReportData, String title, String param1Name, 
		String param1Value, String param2Name, String param2Value, String param3Name, String param3Value, String metricsTitle, String hintText)
	{
		this(loadUITestReportData, title, param1Name, null, param1Value, param2Name, null, param2Value, param3Name, param3Value, metricsTitle, hintText);
	}
	
	@Override
	public void createChartImage()
	{
		if( loadUITestReportData == null ) return;

		// A null or non-numeric string makes parseFloat throw; generateImage in the base class
		// logs it and shows a blank chart.
		float param1Value = Float.parseFloat( this.getParam1Value() );
		float param2Value = Float.parseFloat( this.getParam2Value() );
		
		// With both values zero there is nothing to split, so image is left null and the base
		// class draws the blank fallback.
		if( param1Value == 0 && param2Value == 0 )
		{
			image = null;
			return;
		}
		
		// The first slice is the difference of the two values: for param1Value 100 and param2Value
		// 25 the slices are 75 and 25.
		image = (BufferedImage) loadUITestReportData.getOverviewChart().getChartGenerator().createPieChart( chartWidth, chartHeight, getPieParam1(), param1Value - param2Value, getPieParam2(), param2Value );
	}
	
	
	
	public String getParam1Name()
	{
		return param1Name;
	}
	public String getParam1Value()
	{
		return param1Value;
	}
	public String getParam2Name()
	{
		return param2Name;
	}
	public String getParam2Value()
	{
		return param2Value;
	}
	public String getParam3Name()
	{
		return param3Name;
	}
	public String getParam3Value()
	{
		return param3Value;
	}
	public String getTitle()
	{
		return title;
	}
	public String getMetricsTitle()
	{
		return metricsTitle;
	}
	public void setMetricsTitle(String metricsTitle)
	{
		this.metricsTitle = metricsTitle;
	}

	public String getHintText()
	{
		return hintText;
	}

	/**
	 * For example, with pieParam1 null and param1Name "Requests", the first slice is labelled
	 * "Requests".
	 */
	public String getPieParam1()
	{
		if( pieParam1 == null ) return getParam1Name();
		return pieParam1;
	}

	public String getPieParam2()
	{
		if( pieParam2 == null ) return getParam2Name();
		return pieParam2;
	}
}
