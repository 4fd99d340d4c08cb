package com.eviware.soapui.model.environment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ServiceListener {
    default void serviceAdded() {
    }

    default void serviceRemoved() {
    }

    default void endpointDataChanged(Endpoint endpoint) {
    }
}
