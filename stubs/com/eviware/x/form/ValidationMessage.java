package com.eviware.x.form;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A validation failure of a form field.
 */
public class ValidationMessage {
    private final String message;
    private final XFormField formField;

    public ValidationMessage(String message, XFormField formField) {
        this.message = message;
        this.formField = formField;
    }

    public String getMessage() {
        return message;
    }

    public XFormField getFormField() {
        return formField;
    }

    @Override
    public String toString() {
        return message;
    }
}
