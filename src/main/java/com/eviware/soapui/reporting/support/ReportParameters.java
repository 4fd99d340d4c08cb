/*
 * Thin wrapper around a PropertiesTypeConfig; getPropertyList reads the list from that config on
 * each call.
 */
package com.eviware.soapui.reporting.support;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.PropertyConfig;

import java.util.List;

public class ReportParameters
{
	private PropertiesTypeConfig config;

	public ReportParameters( PropertiesTypeConfig reportSettings )
	{
		config = reportSettings;
	}

	public PropertiesTypeConfig getConfig()
	{
		return config;
	}

	public List<PropertyConfig> getPropertyList()
	{
		return config.getPropertyList();
	}
}
