package com.eviware.soapui.plugins.vcs;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ActivationStatus {
    public static final String FAILED = "FAILED";
    public static final String SUCCESSFUL = "SUCCESSFUL";
}
