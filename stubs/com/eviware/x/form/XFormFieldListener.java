package com.eviware.x.form;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Told when the value of a form field changes.
 */
public interface XFormFieldListener {
    void valueChanged(XFormField sourceField, String newValue, String oldValue);
}
