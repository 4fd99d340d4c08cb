package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.EnvironmentEndpointConfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Endpoint {
    Service getService();

    void setService(Service service);

    EnvironmentEndpointConfig getConfig();

    String getEndpointString();

    void setEndpointString(String endpointString);
}
