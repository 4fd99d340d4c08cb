package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.support.editor.xml.support.ValidationError;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AssertionError implements ValidationError {
    private final String message;
    private final ErrorLevel level;
    private final String actionPoint;

    public AssertionError(String message) {
        this(ErrorLevel.ERROR, message, null);
    }

    public AssertionError(String message, ErrorLevel level) {
        this(level, message, null);
    }

    public AssertionError(ErrorLevel level, String message, String actionPoint) {
        this.message = message;
        this.level = level;
        this.actionPoint = actionPoint;
    }

    public String getMessage() {
        return message;
    }

    /** Assertion errors do not point at a line of the message. */
    public int getLineNumber() {
        return -1;
    }

    public ErrorLevel getLevel() {
        return level;
    }

    public String getActionPoint() {
        return actionPoint;
    }

    @Override
    public String toString() {
        return message;
    }
}
