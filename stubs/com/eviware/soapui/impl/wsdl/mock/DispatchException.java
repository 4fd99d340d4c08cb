package com.eviware.soapui.impl.wsdl.mock;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Thrown when a mock request can not be dispatched to a response.
 */
public class DispatchException extends Exception {
    public DispatchException(String message) {
        super(message);
    }

    public DispatchException(Throwable cause) {
        super(cause);
    }

    public DispatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
