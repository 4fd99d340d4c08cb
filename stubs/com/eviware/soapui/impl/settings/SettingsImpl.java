package com.eviware.soapui.impl.settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.settings.SettingsListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SettingsImpl implements Settings {
    private final Settings parent;
    private final Map<String, String> values = new LinkedHashMap<>();
    private final List<SettingsListener> listeners = new ArrayList<>();

    public SettingsImpl() {
        this(null);
    }

    public SettingsImpl(Settings parent) {
        this.parent = parent;
    }

    public String getString(String id, String defaultValue) {
        if (values.containsKey(id)) {
            return values.get(id);
        }
        return parent == null ? defaultValue : parent.getString(id, defaultValue);
    }

    public void setString(String id, String value) {
        String old = getString(id, null);
        values.put(id, value);
        for (SettingsListener listener : new ArrayList<>(listeners)) {
            listener.settingChanged(id, value, old);
        }
    }

    public boolean getBoolean(String id) {
        return getBoolean(id, false);
    }

    public boolean getBoolean(String id, boolean defaultValue) {
        String value = getString(id, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public void setBoolean(String id, boolean value) {
        setString(id, String.valueOf(value));
    }

    public long getLong(String id, long defaultValue) {
        String value = getString(id, null);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setLong(String id, long value) {
        setString(id, String.valueOf(value));
    }

    public boolean isSet(String id) {
        return values.containsKey(id) || (parent != null && parent.isSet(id));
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
