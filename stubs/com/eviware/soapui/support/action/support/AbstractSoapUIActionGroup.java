package com.eviware.soapui.support.action.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AbstractSoapUIActionGroup<T> {
}
