package com.eviware.soapui.settings;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: setting keys.
 */
public interface HttpSettings {
    String DEFAULT_AUTH_PROFILE = "HttpSettings@default_auth_profile";
    String DISABLE_RESPONSE_DECOMPRESSION = "HttpSettings@disable_response_decompression";
}
