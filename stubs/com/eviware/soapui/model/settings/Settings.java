package com.eviware.soapui.model.settings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Settings {
    String getString(String id, String defaultValue);

    void setString(String id, String value);

    boolean getBoolean(String id);

    boolean getBoolean(String id, boolean defaultValue);

    void setBoolean(String id, boolean value);

    long getLong(String id, long defaultValue);

    void setLong(String id, long value);

    boolean isSet(String id);

    void clearSetting(String id);

    void addSettingsListener(SettingsListener listener);

    void removeSettingsListener(SettingsListener listener);
}
