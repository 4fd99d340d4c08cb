package com.eviware.soapui.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MissedEndpointException extends RuntimeException {
    public MissedEndpointException() {
    }

    public MissedEndpointException(String message) {
        super(message);
    }
}
