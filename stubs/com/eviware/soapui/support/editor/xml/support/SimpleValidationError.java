package com.eviware.soapui.support.editor.xml.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SimpleValidationError implements ValidationError {
    private final String message;
    private final int lineNumber;

    public SimpleValidationError(String message) {
        this(message, -1);
    }

    public SimpleValidationError(String message, int lineNumber) {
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
        return lineNumber >= 0 ? "line " + lineNumber + ": " + message : message;
    }
}
