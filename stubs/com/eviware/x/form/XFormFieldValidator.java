package com.eviware.x.form;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Checks a form field; an empty array (or null) means the field is valid.
 */
public interface XFormFieldValidator {
    ValidationMessage[] validateField(XFormField formField);
}
