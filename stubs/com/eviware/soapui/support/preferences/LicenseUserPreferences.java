package com.eviware.soapui.support.preferences;

import java.util.prefs.Preferences;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Values are kept in the Java preferences of the user.
 */
public class LicenseUserPreferences extends UserPreferencesPro {
    public LicenseUserPreferences() {
        super(Preferences.userRoot().node("com/eviware/soapui/license"));
    }
}
