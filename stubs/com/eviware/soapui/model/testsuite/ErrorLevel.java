package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum ErrorLevel {
    INFO, WARNING, ERROR
}
