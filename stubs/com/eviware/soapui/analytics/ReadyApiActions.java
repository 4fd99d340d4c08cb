package com.eviware.soapui.analytics;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ReadyApiActions {
}
