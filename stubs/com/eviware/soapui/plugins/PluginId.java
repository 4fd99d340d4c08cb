package com.eviware.soapui.plugins;

import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a plugin's identity,
 * its group and name.
 */
public final class PluginId {
    private final String groupId;
    private final String name;

    public PluginId(String groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

    /** Reads "group:name"; a text without a colon is a name in no group. */
    public static PluginId fromString(String id) {
        if (id == null) {
            return new PluginId(null, null);
        }
        int ix = id.indexOf(':');
        return ix < 0 ? new PluginId(null, id) : new PluginId(id.substring(0, ix), id.substring(ix + 1));
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PluginId other && Objects.equals(groupId, other.groupId) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(groupId, name);
    }

    @Override
    public String toString() {
        return groupId == null ? String.valueOf(name) : groupId + ":" + name;
    }
}
