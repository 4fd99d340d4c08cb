package com.eviware.soapui.plugins.vcs;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum ActivationStatus {
    SUCCESSFUL, FAILED, CANCELLED
}
