package com.eviware.soapui.model.environment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface EnvironmentListener {
    default void propertyValueChanged(Property property) {
    }
}
