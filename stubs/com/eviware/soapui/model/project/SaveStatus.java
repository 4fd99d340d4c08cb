package com.eviware.soapui.model.project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum SaveStatus {
    SUCCESS, FAILED, CANCELLED, DONT_SAVE
}
