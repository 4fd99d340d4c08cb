package com.eviware.x.form;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A text field of a form.
 */
public interface XFormTextField extends XFormField {
    void setWidth(int columns);
}
