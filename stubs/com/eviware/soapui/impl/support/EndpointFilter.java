package com.eviware.soapui.impl.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface EndpointFilter {
    String[] filter(String[] endpoints);
}
