package com.eviware.soapui.support.factory;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SoapUIFactoryRegistryListener {
    void factoryAdded(Class<?> factoryType, Object factory);

    void factoryRemoved(Class<?> factoryType, Object factory);
}
