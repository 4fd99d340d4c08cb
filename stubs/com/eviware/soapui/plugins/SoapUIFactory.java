package com.eviware.soapui.plugins;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: plugin support.
 */
public interface SoapUIFactory<T> {
    Class<?> getFactoryType();
}
