package com.eviware.soapui.model.environment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ServiceListenerAdapter implements ServiceListener {
    public void serviceAdded() {
    }

    public void serviceRemoved() {
    }

    public void endpointDataChanged(Endpoint endpoint) {
    }
}
