package com.eviware.soapui.support.types;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.xmlbeans.XmlException;

import com.eviware.soapui.config.StringToStringMapConfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A real map of strings that saves to and loads from the StringToStringMap config XML
 * (entries with a key and a value).
 */
public class StringToStringMap extends HashMap<String, String> {
    private boolean equalsOnThis;

    public StringToStringMap() {
    }

    public StringToStringMap(int initialCapacity) {
        super(initialCapacity);
    }

    public StringToStringMap(Map<String, String> map) {
        super(map);
    }

    public String get(String key, String defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : value;
    }

    public String put(String key, boolean value) {
        return put(key, Boolean.toString(value));
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(get(key));
    }

    public boolean hasValue(String key) {
        return containsKey(key) && get(key) != null && !get(key).isEmpty();
    }

    public String[] getKeys() {
        return keySet().toArray(new String[size()]);
    }

    public boolean containsKeyIgnoreCase(String key) {
        return keySet().stream().anyMatch(k -> k.equalsIgnoreCase(key));
    }

    public void setEqualsOnThis(boolean equalsOnThis) {
        this.equalsOnThis = equalsOnThis;
    }

    @Override
    public boolean equals(Object o) {
        if (equalsOnThis) {
            return this == o;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return equalsOnThis ? System.identityHashCode(this) : super.hashCode();
    }

    public StringToStringMapConfig toXmlConfig() {
        StringToStringMapConfig config = StringToStringMapConfig.Factory.newInstance();
        for (Map.Entry<String, String> entry : entrySet()) {
            StringToStringMapConfig.Entry configEntry = config.addNewEntry();
            configEntry.setKey(entry.getKey());
            configEntry.setValue(entry.getValue());
        }
        return config;
    }

    public String toXml() {
        return toXmlConfig().xmlText();
    }

    public static StringToStringMap fromXml(StringToStringMapConfig config) {
        StringToStringMap result = new StringToStringMap();
        if (config != null) {
            for (StringToStringMapConfig.Entry entry : config.getEntryArray()) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public static StringToStringMap fromXml(String value) {
        if (value == null || value.trim().isEmpty() || value.equals("null")) {
            return new StringToStringMap();
        }
        try {
            return fromXml(StringToStringMapConfig.Factory.parse(value));
        } catch (XmlException e) {
            LogManager.getLogger(StringToStringMap.class).error("Cannot read map from XML", e);
            return new StringToStringMap();
        }
    }
}
