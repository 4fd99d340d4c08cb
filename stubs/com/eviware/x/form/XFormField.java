package com.eviware.x.form;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One field of a form: a value as text, listeners told of its changes, validators run on OK.
 */
public interface XFormField {
    void setValue(String value);

    String getValue();

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setVisible(boolean visible);

    boolean isVisible();

    void setRequired(boolean required, String message);

    boolean isRequired();

    void setToolTip(String toolTip);

    void addFormFieldListener(XFormFieldListener listener);

    void removeFieldListener(XFormFieldListener listener);

    void addFormFieldValidator(XFormFieldValidator validator);

    void removeFormFieldValidator(XFormFieldValidator validator);

    /** Enables the other field only while this field's value equals the given one. */
    void addComponentEnabler(XFormField field, String value);

    Object getProperty(String name);

    void setProperty(String name, Object value);

    ValidationMessage[] validate();

    boolean isMultiRow();
}
