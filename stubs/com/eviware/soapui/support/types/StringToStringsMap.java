package com.eviware.soapui.support.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A real map of names to lists of values (HTTP headers).
 */
public class StringToStringsMap extends HashMap<String, List<String>> {
    public StringToStringsMap() {
    }

    public StringToStringsMap(Map<String, List<String>> map) {
        super(map);
    }

    public StringToStringsMap(StringToStringsMap map) {
        super(map);
    }

    public void put(String key, String value) {
        add(key, value);
    }

    public void add(String key, String value) {
        computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public String get(String key, String defaultValue) {
        List<String> values = get(key);
        return values == null || values.isEmpty() ? defaultValue : values.get(0);
    }

    public List<String> getCaseInsensitive(String key) {
        for (Map.Entry<String, List<String>> entry : entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public boolean containsKeyIgnoreCase(String key) {
        return getCaseInsensitive(key) != null;
    }

    public void removeIgnoreCase(String key) {
        keySet().removeIf(k -> k != null && k.equalsIgnoreCase(key));
    }

    public String[] getKeys() {
        return keySet().toArray(new String[size()]);
    }
}
