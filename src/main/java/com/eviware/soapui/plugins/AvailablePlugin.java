/*
 * Describes a plugin that can be downloaded from a URL. It records the installed version of the
 * same plugin, matched by id, when the object is built. updateAvailable compares that stored
 * version against the offered one.
 */
package com.eviware.soapui.plugins;

import java.net.URL;
import java.util.Iterator;

public class AvailablePlugin
{
	private final PluginInfo pluginInfo;
	private final URL url;
	private Version installedVersion;
	private boolean supported;
	private boolean featured;

	public AvailablePlugin( PluginInfo pluginInfo, URL url, PluginManager pluginManager, boolean supported, boolean featured )
	{
		this.pluginInfo = pluginInfo;
		this.url = url;
		this.supported = supported;
		this.installedVersion = findInstalledVersion( pluginManager );

		this.featured = featured;
	}

	/**
	 * Scans the installed plugins in order and returns the version of the first one with an equal
	 * id. It returns null when none matches.
	 */
	private Version findInstalledVersion( PluginManager pluginManager )
	{
		Iterator iterator = pluginManager.getInstalledPlugins().iterator();
		while( iterator.hasNext() )
		{
			Plugin plugin = ( Plugin )iterator.next();
			if( plugin.getInfo().getId().equals( getPluginInfo().getId() ) )
				return plugin.getInfo().getVersion();
		}
		return null;
	}

	public PluginInfo getPluginInfo()
	{
		return pluginInfo;
	}

	public URL getUrl()
	{
		return url;
	}

	public Version getInstalledVersion()
	{
		return installedVersion;
	}

	/**
	 * Not installed counts as an update. For example, installed 1.0 against offered 1.1 gives
	 * compareTo < 0, so the result is true. Installed 1.1 against offered 1.1 gives false.
	 */
	public boolean updateAvailable()
	{
		Version installedVersion = getInstalledVersion();
		return installedVersion == null || installedVersion.compareTo( pluginInfo.getVersion() ) < 0;
	}

	public boolean isSupported()
	{
		return supported;
	}

	/**
	 * The installed version is cached, so it must be refreshed after an install or uninstall
	 * before updateAvailable is meaningful.
	 */
	public void refreshInstalledVersion( PluginManager pluginManager )
	{
		installedVersion = findInstalledVersion( pluginManager );
	}

    public boolean isFeatured() {
        return featured;
    }
}
