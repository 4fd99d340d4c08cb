package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class AssertionException extends Exception {
    private final AssertionError[] errors;

    public AssertionException(AssertionError error) {
        this(new AssertionError[] { error });
    }

    public AssertionException(AssertionError[] errors) {
        super(errors.length == 0 || errors[0] == null ? null : errors[0].getMessage());
        this.errors = errors;
    }

    public AssertionError[] getErrors() {
        return errors;
    }

    public int getErrorCount() {
        return errors.length;
    }

    public AssertionError getErrorAt(int index) {
        return errors[index];
    }
}
