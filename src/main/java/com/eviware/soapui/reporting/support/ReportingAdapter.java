/*
 * Provides empty bodies for the ReportingListeners callbacks, so a listener can extend it and
 * override only the events it needs. Examples are the template added, removed and updated calls
 * that DefaultReportingContainer makes.
 */
package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.XmlTemplatesTypeConfig;

public class ReportingAdapter implements ReportingListeners
{

	public void reportPropertyAdded( PropertiesTypeConfig property )
	{
	}

	public void reportPropertyRemoved( PropertiesTypeConfig property )
	{
	}

	public void reportPropertyUpdated( PropertiesTypeConfig property )
	{
	}

	public void reportTemplateAdded( ReportTemplate reportTemplate )
	{
	}

	public void reportTemplateRemoved( ReportTemplate reportTemplate )
	{
	}

	public void reportTemplateUpdated( ReportTemplate reportTemplate )
	{
	}

	public void xmlTemplateAdded( XmlTemplatesTypeConfig xmlTemplate )
	{
	}

	public void xmlTemplateRemoved( XmlTemplatesTypeConfig xmlTemplate )
	{
	}

	public void xmlTemplateUpdated( XmlTemplatesTypeConfig xmlTemplate )
	{
	}

}
