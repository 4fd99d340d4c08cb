package com.eviware.soapui.impl.AuthRepository;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class BuiltInProfileHelper {
    public static final String NO_AUTHORIZATION = "No Authorization";
    public static final String INHERIT_FROM_PARENT = "Inherit From Parent";

    private BuiltInProfileHelper() {
    }

    /** Built-in profiles are stored under their display names; others are shown as named. */
    public static String getBuiltInProfileDisplayName(String profileName) {
        return profileName == null || profileName.isEmpty() ? NO_AUTHORIZATION : profileName;
    }
}
