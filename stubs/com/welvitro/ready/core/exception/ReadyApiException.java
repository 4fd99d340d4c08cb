package com.welvitro.ready.core.exception;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a failure of the
 * application that its callers must handle.
 */
public class ReadyApiException extends Exception {
    public ReadyApiException(String message) {
        super(message);
    }

    public ReadyApiException(Throwable cause) {
        super(cause);
    }

    public ReadyApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
