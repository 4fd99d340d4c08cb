package com.eviware.soapui.plugins;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: plugin support.
 */
public class PluginInfo {
    private final PluginId id;
    private final Version version;
    private final String name;
    private final String description;

    public PluginInfo(PluginId id, Version version, String name, String description) {
        this.id = id;
        this.version = version;
        this.name = name;
        this.description = description;
    }

    public PluginId getId() {
        return id;
    }

    public Version getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
