package com.eviware.soapui.model.environment;

import com.eviware.soapui.config.ServiceConfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Service {
    void setEnvironment(Environment environment);

    Environment getEnvironment();

    void setEndpoint(Endpoint endpoint);

    Endpoint getEndpoint();

    void release();

    String getName();

    ServiceConfig.Type.Enum getType();
}
