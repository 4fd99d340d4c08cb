package com.eviware.soapui.ready.actions;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ConfigurableAuthManagerAction<T> {
}
