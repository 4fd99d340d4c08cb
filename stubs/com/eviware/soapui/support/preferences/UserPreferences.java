package com.eviware.soapui.support.preferences;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class UserPreferences {
}
