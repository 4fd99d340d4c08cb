package com.eviware.soapui.plugins.zephyr;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A Zephyr test as
 * listed for mapping: its issue id and its key.
 */
public class ZephyrTestItem {
    private final String id;
    private final String key;

    public ZephyrTestItem(String id, String key) {
        this.id = id;
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
