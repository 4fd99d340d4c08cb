package com.eviware.soapui.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class IncorrectEndpointException extends RuntimeException {
    public IncorrectEndpointException() {
    }

    public IncorrectEndpointException(String message) {
        super(message);
    }

    public IncorrectEndpointException(String message, Throwable cause) {
        super(message, cause);
    }
}
