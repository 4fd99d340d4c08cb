/*
 * Turns a class carrying a PluginSilentApiImporter annotation into a SilentApiImporterFactory. The
 * constructor reads the format name from the annotation once and hands the importer class to the
 * parent factory, whose inherited create() builds each importer.
 */
package com.eviware.soapui.plugins.auto.factories;

import com.eviware.soapui.impl.actions.SilentApiImporter;
import com.eviware.soapui.impl.actions.SilentApiImporterFactory;
import com.eviware.soapui.plugins.auto.PluginSilentApiImporter;

public class AutoSilentApiImporterFactory extends SimpleSoapUIFactory<SilentApiImporter> implements SilentApiImporterFactory
{
	private String formatName;

	public AutoSilentApiImporterFactory( PluginSilentApiImporter annotation, Class<SilentApiImporter> importMethodClass )
	{
		super( SilentApiImporterFactory.class, importMethodClass );
		this.formatName = annotation.formatName();
	}

	@Override
	public SilentApiImporter createSilentImporter()
	{
		return create();
	}

	@Override
	public String getFormatName()
	{
		return formatName;
	}
}
