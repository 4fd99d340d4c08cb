package com.eviware.soapui.impl.wsdl.endpoint;

import com.eviware.soapui.config.EnvironmentEndpointConfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A row of an interface's endpoints table: a plain endpoint of the interface, or the endpoint
 * config of a service in an environment.
 */
public class EndpointRecord {
    private final String endpoint;
    private final EnvironmentEndpointConfig endpointConfig;
    private final String environment;
    private final String authProfile;

    public EndpointRecord(String endpoint) {
        this.endpoint = endpoint;
        this.endpointConfig = null;
        this.environment = null;
        this.authProfile = null;
    }

    public EndpointRecord(EnvironmentEndpointConfig endpointConfig, String environment, String authProfile) {
        this.endpoint = null;
        this.endpointConfig = endpointConfig;
        this.environment = environment;
        this.authProfile = authProfile;
    }

    public boolean isSimpleEndpoint() {
        return endpointConfig == null;
    }

    public String getEndpoint() {
        return endpointConfig == null ? endpoint : endpointConfig.getStringValue();
    }

    public EnvironmentEndpointConfig getEndpointConfig() {
        return endpointConfig;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getAuthProfile() {
        return authProfile;
    }
}
