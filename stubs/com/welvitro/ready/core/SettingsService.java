package com.welvitro.ready.core;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: reads and writes the
 * application settings.
 */
public class SettingsService {
    public String getString(String key, String defaultValue) {
        return ApplicationEnvironment.getSettings().getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        ApplicationEnvironment.getSettings().setString(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return ApplicationEnvironment.getSettings().getBoolean(key, defaultValue);
    }
}
