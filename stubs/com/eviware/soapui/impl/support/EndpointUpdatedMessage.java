package com.eviware.soapui.impl.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Event bus message: the endpoint of a connection (test step) changed.
 */
public record EndpointUpdatedMessage(String connectionId, String endpoint) {
}
