package com.eviware.soapui.support.types;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A real map of names to values.
 */
public class StringToObjectMap extends HashMap<String, Object> {
    public StringToObjectMap() {
    }

    public StringToObjectMap(int initialCapacity) {
        super(initialCapacity);
    }

    public StringToObjectMap(Map<String, ?> map) {
        super(map);
    }

    public String[] getKeys() {
        return keySet().toArray(new String[size()]);
    }

    public boolean containsKeyIgnoreCase(String key) {
        return keySet().stream().anyMatch(k -> k.equalsIgnoreCase(key));
    }
}
