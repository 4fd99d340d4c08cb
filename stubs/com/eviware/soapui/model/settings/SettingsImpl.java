package com.eviware.soapui.model.settings;

import com.eviware.soapui.support.types.StringToStringMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: settings kept in a
 * map of strings, telling their listeners of each change.
 */
public class SettingsImpl implements Settings {
    private final StringToStringMap values;
    private final List<SettingsListener> listeners = new CopyOnWriteArrayList<>();

    public SettingsImpl() {
        this(new StringToStringMap());
    }

    public SettingsImpl(StringToStringMap values) {
        this.values = values;
    }

    public StringToStringMap getValues() {
        return values;
    }

    public String getString(String id, String defaultValue) {
        return values.containsKey(id) ? values.get(id) : defaultValue;
    }

    public void setString(String id, String value) {
        String old = values.get(id);
        values.put(id, value);
        for (SettingsListener listener : listeners) {
            listener.settingChanged(id, value, old);
        }
    }

    public boolean getBoolean(String id) {
        return getBoolean(id, false);
    }

    public boolean getBoolean(String id, boolean defaultValue) {
        String value = values.get(id);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public void setBoolean(String id, boolean value) {
        setString(id, String.valueOf(value));
    }

    public long getLong(String id, long defaultValue) {
        try {
            return values.containsKey(id) ? Long.parseLong(values.get(id)) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setLong(String id, long value) {
        setString(id, String.valueOf(value));
    }

    public boolean isSet(String id) {
        return values.containsKey(id);
    }

    public void clearSetting(String id) {
        values.remove(id);
    }

    public void addSettingsListener(SettingsListener listener) {
        listeners.add(listener);
    }

    public void removeSettingsListener(SettingsListener listener) {
        listeners.remove(listener);
    }
}
