package com.eviware.soapui.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JsonValidationError {
    private final String message;
    private final int lineNumber;

    public JsonValidationError(String message, int lineNumber) {
        this.message = message;
        this.lineNumber = lineNumber;
    }

    public String getMessage() {
        return message;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public String toString() {
        return lineNumber < 0 ? message : "line " + lineNumber + ": " + message;
    }
}
