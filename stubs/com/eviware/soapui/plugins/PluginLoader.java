package com.eviware.soapui.plugins;

import java.util.Properties;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: plugin support.
 */
public class PluginLoader {

    /**
     * Reads a plugin's id, version, name and description from its properties.
     */
    public static PluginInfo buildPluginInfo(Properties properties) {
        return new PluginInfo(properties.getProperty("id"), new Version(properties.getProperty("version", "0")),
                properties.getProperty("name"), properties.getProperty("description"));
    }
}
