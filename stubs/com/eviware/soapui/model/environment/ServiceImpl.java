package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a service of an
 * environment with its endpoint.
 */
public class ServiceImpl implements Service {
    private final ServiceConfig config;
    private Environment environment;
    private Endpoint endpoint;

    /**
     * Without an endpoint given, the service's endpoint wraps the endpoint element of its config,
     * which a new service does not have yet.
     */
    public ServiceImpl(ServiceConfig config, Environment environment, Endpoint endpoint) {
        this.config = config;
        this.environment = environment;
        this.endpoint = endpoint != null ? endpoint : new EndpointImpl(config.getEndpoint(), this);
    }

    public ServiceConfig getConfig() {
        return config;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    public Endpoint getEndpoint() {
        return endpoint;
    }

    public void release() {
        endpoint = null;
    }

    public String getName() {
        return config.getName();
    }

    public void setName(String name) {
        config.setName(name);
    }

    public ServiceConfig.Type.Enum getType() {
        return config.getType();
    }

    public void setType(ServiceConfig.Type.Enum type) {
        config.setType(type);
    }
}
