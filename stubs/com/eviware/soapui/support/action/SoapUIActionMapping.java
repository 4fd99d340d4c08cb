package com.eviware.soapui.support.action;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SoapUIActionMapping<T> {
}
