package com.eviware.soapui.environmentspec;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the auth profile an
 * item uses in each environment, kept in the item's config.
 */
public interface BaseEnvironmentSpecConfigAdapter {
    String getAuthProfile(String environmentId);

    void setAuthProfile(String environmentId, String authProfile);
}
