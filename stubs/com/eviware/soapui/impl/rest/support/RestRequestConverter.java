package com.eviware.soapui.impl.rest.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Converts REST requests of older project files; only its failure type is used here.
 */
public class RestRequestConverter {
    public static class RestConversionException extends RuntimeException {
        public RestConversionException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
