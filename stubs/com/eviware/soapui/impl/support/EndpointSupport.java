package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.iface.ApiConnection;
import com.eviware.soapui.model.iface.Request;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Reads and writes the endpoint of a connection (request or test step).
 */
public class EndpointSupport {
    public String getEndpoint(ApiConnection apiConnection) {
        return apiConnection instanceof Request ? ((Request) apiConnection).getEndpoint() : null;
    }

    public void setEndpoint(ApiConnection apiConnection, String endpoint) {
        if (apiConnection instanceof Request) {
            ((Request) apiConnection).setEndpoint(endpoint);
        }
    }
}
