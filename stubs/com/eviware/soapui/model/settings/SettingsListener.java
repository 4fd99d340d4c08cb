package com.eviware.soapui.model.settings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SettingsListener {
    default void settingChanged(String name, String newValue, String oldValue) {
    }

    default void settingsReloaded() {
    }
}
