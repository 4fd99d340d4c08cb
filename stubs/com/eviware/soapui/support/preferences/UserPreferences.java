package com.eviware.soapui.support.preferences;

import java.util.prefs.Preferences;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Values are kept in the Java preferences of the user.
 */
public class UserPreferences {
    private static final String MODULE_ENABLED_PREFIX = "module.enabled.";

    private final Preferences preferences;

    public UserPreferences() {
        this(Preferences.userRoot().node("com/eviware/soapui"));
    }

    protected UserPreferences(Preferences preferences) {
        this.preferences = preferences;
    }

    protected Preferences getPreferences() {
        return preferences;
    }

    public String get(String key, String defaultValue) {
        return preferences.get(key, defaultValue);
    }

    public void put(String key, String value) {
        if (value == null) {
            preferences.remove(key);
        } else {
            preferences.put(key, value);
        }
    }

    public boolean isModuleEnabled(String moduleId) {
        return preferences.getBoolean(MODULE_ENABLED_PREFIX + moduleId, true);
    }

    public void enableModule(String moduleId) {
        preferences.putBoolean(MODULE_ENABLED_PREFIX + moduleId, true);
    }

    public void disableModule(String moduleId) {
        preferences.putBoolean(MODULE_ENABLED_PREFIX + moduleId, false);
    }
}
