package com.eviware.soapui.plugins.auto.factories;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SimpleSoapUIFactory<T> {
}
