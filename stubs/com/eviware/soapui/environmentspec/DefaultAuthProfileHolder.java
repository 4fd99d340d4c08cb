package com.eviware.soapui.environmentspec;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DefaultAuthProfileHolder<T> {
}
