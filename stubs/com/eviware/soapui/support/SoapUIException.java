package com.eviware.soapui.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SoapUIException extends Exception {
    public SoapUIException() {
    }

    public SoapUIException(String message) {
        super(message);
    }

    public SoapUIException(String message, Throwable cause) {
        super(message, cause);
    }

    public SoapUIException(Throwable cause) {
        super(cause);
    }
}
