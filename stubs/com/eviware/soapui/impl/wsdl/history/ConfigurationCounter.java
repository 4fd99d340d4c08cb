package com.eviware.soapui.impl.wsdl.history;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Counts the test steps and assertions a model item is configured with.
 */
public interface ConfigurationCounter<T> {
    ConfigCount count(T modelItem);
}
