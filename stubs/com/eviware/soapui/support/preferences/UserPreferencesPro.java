package com.eviware.soapui.support.preferences;

import java.util.prefs.Preferences;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Values are kept in the Java preferences of the user.
 */
public class UserPreferencesPro extends UserPreferences {
    public static final String LICENSE_SOURCE = "license.source";
    public static final String FLOATING_LICENSE_SERVER_URL = "license.floating.server";
    private static final String INSTALLATION_TYPE_PREFIX = "installation.type.";

    public UserPreferencesPro() {
        super();
    }

    protected UserPreferencesPro(Preferences preferences) {
        super(preferences);
    }

    /** The name of the licence source last chosen; none unless one was stored. */
    public String getLicenseSource() {
        return get(LICENSE_SOURCE, "NO_LICENSE");
    }

    public void setLicenseSource(String licenseSource) {
        put(LICENSE_SOURCE, licenseSource);
    }

    public String getFloatingLicenseServerUrl() {
        return get(FLOATING_LICENSE_SERVER_URL, null);
    }

    public void setFloatingLicenseServerUrl(String url) {
        put(FLOATING_LICENSE_SERVER_URL, url);
    }

    /** The installation type stored for the product, or -1 when none is. */
    public int getInstallationType(String product) {
        return getPreferences().getInt(INSTALLATION_TYPE_PREFIX + product, -1);
    }
}
