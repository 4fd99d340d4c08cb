package com.eviware.soapui.model.environment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface EnvironmentEventSupport {
    void addServiceListener(ServiceListener listener);

    void removeServiceListener(ServiceListener listener);

    void fireEndpointDataChanged(Endpoint endpoint);
}
