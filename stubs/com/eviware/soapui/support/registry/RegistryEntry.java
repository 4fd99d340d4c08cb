package com.eviware.soapui.support.registry;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface RegistryEntry<T, U> {
    void init(T config, U parent);

    T getConfig();
}
