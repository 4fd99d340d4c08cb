package com.eviware.soapui.actions;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface PrefsFactory {
    Prefs createPrefs();
}
