package com.eviware.soapui.support;

import com.eviware.soapui.support.editor.xml.support.ValidationError;
import com.networknt.schema.ValidationMessage;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JsonValidationError implements ValidationError {
    private final String message;
    private final int lineNumber;

    public JsonValidationError(String message, int lineNumber) {
        this.message = message;
        this.lineNumber = lineNumber;
    }

    /** An error found by the JSON schema validator, kept by its message. */
    public JsonValidationError(ValidationMessage message, int lineNumber) {
        this(message == null ? null : message.getMessage(), lineNumber);
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public String toString() {
        return lineNumber < 0 ? message : "line " + lineNumber + ": " + message;
    }
}
