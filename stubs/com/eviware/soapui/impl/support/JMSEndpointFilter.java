package com.eviware.soapui.impl.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Keeps the jms:// endpoints of a list.
 */
public class JMSEndpointFilter implements EndpointFilter {
    public String[] filter(String[] endpoints) {
        List<String> result = new ArrayList<>();
        for (String endpoint : endpoints) {
            if (endpoint != null && endpoint.startsWith("jms://")) {
                result.add(endpoint);
            }
        }
        return result.toArray(new String[0]);
    }
}
