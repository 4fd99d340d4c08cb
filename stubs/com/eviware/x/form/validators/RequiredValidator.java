package com.eviware.x.form.validators;

import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldValidator;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Fails a field whose value is empty.
 */
public class RequiredValidator implements XFormFieldValidator {
    private final String message;

    public RequiredValidator() {
        this("Field is required");
    }

    public RequiredValidator(String message) {
        this.message = message;
    }

    @Override
    public ValidationMessage[] validateField(XFormField formField) {
        String value = formField.getValue();
        if (value == null || value.trim().isEmpty()) {
            return new ValidationMessage[] {new ValidationMessage(message, formField)};
        }
        return new ValidationMessage[0];
    }
}
