package com.eviware.soapui.plugins;

import java.util.Properties;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: plugin support.
 */
public class PluginLoader {
    private final java.util.Map<String, ClassLoader> pluginClassLoaders = new java.util.LinkedHashMap<>();

    /** Remembers the class loader of a loaded plugin jar under the jar's file name. */
    public void addPluginClassLoader(String pluginFileName, ClassLoader classLoader) {
        pluginClassLoaders.put(pluginFileName, classLoader);
    }

    /**
     * Loads a class from the first plugin whose file name starts with the prefix.
     */
    public Class<?> loadClass(String className, String pluginFileNamePrefix) throws ClassNotFoundException {
        for (java.util.Map.Entry<String, ClassLoader> entry : pluginClassLoaders.entrySet()) {
            if (entry.getKey().startsWith(pluginFileNamePrefix)) {
                return entry.getValue().loadClass(className);
            }
        }
        throw new ClassNotFoundException(className + " (no plugin " + pluginFileNamePrefix + "* is loaded)");
    }

    /**
     * Reads a plugin's id, version, name and description from its properties.
     */
    public static PluginInfo buildPluginInfo(Properties properties) {
        return new PluginInfo(PluginId.fromString(properties.getProperty("id")), new Version(properties.getProperty("version", "0")),
                properties.getProperty("name"), properties.getProperty("description"));
    }
}
