package com.eviware.soapui.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class CancelException extends SoapUIException {
    public CancelException() {
    }

    public CancelException(String message) {
        super(message);
    }

    public CancelException(Throwable cause) {
        super(cause);
    }
}
