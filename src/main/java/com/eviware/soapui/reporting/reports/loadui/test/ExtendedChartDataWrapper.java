/*
 * Base for chart beans in LoadUI test reports. Subclasses draw into image through
 * createChartImage, and getImage builds the image lazily on first request. A drawing that throws
 * or leaves image null is logged and replaced with a blank white chart of the same size, so
 * getImage does not hand back null.
 */
package com.eviware.soapui.reporting.reports.loadui.test;

import com.eviware.soapui.reporting.reports.loadui.model.LoadUITestReportData;
import com.eviware.soapui.support.MessageSupport;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ExtendedChartDataWrapper
{
	private static final MessageSupport messages = MessageSupport.getMessages(ExtendedChartDataWrapper.class);	
	private final static Logger log = LoggerFactory.getLogger(ExtendedChartDataWrapper.class);
	
	/**
	 * Default chart size in pixels, used both for drawn charts and for the blank fallback.
	 */
	protected int chartWidth = 550;
	protected int chartHeight = 200;
	
	protected final LoadUITestReportData loadUITestReportData;
	protected final String title;
	protected final String hintText;
	
	protected BufferedImage image = null;
	
	public ExtendedChartDataWrapper(LoadUITestReportData loadUITestReportData, String title, String hintText)
	{
		this.loadUITestReportData = loadUITestReportData;
		this.title = title;
		this.hintText = hintText;
	}

	/**
	 * Built once and cached: later calls return the same image without redrawing.
	 */
	public Image getImage()
	{
		if(image == null)
			generateImage();
	
		return image;
	}
	
	/**
	 * Exceptions from subclasses are caught so that one broken chart does not stop the report; the
	 * empty check runs after either outcome.
	 */
	private void generateImage()
	{
		try
		{
			createChartImage();
		}
		catch(Exception e)
		{
			log.error(messages.get("LoadUITestResultsWrapper.Error.UnableToGenerateOneOfTheCharts"), e);
		}
		
		checkEmptyImage();
	}
	
	public abstract void createChartImage();

	private void checkEmptyImage()
	{
		if( image == null )
		{
			log.error(messages.get("LoadUITestResultsWrapper.Error.OneOfTheChartsIsEmpty"));
			
			// A new TYPE_INT_RGB image starts out black, so the white fill is what makes the
			// fallback a blank white panel.
			image = new BufferedImage( chartWidth, chartHeight, BufferedImage.TYPE_INT_RGB );
			Graphics graphics = image.getGraphics();
			graphics.setColor( Color.white );
			graphics.fillRect( 0, 0, image.getWidth(), image.getHeight() );
			graphics.dispose();
		}	
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public String getHintText()
	{
		return hintText;
	}
}
