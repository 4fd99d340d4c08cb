package com.eviware.x.form;

import com.eviware.soapui.support.types.StringToStringMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A modal dialog of one or more forms; values are set and read back by field name.
 */
public interface XFormDialog {
    int OK_OPTION = 1;
    int CANCEL_OPTION = 2;

    XForm[] getForms();

    /** Shows the dialog modally; true when it was closed with OK. */
    boolean show();

    /** Fills the fields from the map, shows the dialog and answers the values it closed with. */
    StringToStringMap show(StringToStringMap values);

    void setVisible(boolean visible);

    int getReturnValue();

    boolean validate();

    void setValues(StringToStringMap values);

    StringToStringMap getValues();

    void setValue(String field, String value);

    String getValue(String field);

    int getValueIndex(String field);

    boolean getBooleanValue(String field);

    void setBooleanValue(String field, boolean value);

    int getIntValue(String field, int defaultValue);

    void setIntValue(String field, int value);

    void setOptions(String field, Object[] options);

    XFormField getFormField(String field);

    void setFormFieldProperty(String name, Object value);

    void setWidth(int width);

    void setSize(int width, int height);

    void setResizable(boolean resizable);

    void adjustSize();

    void release();
}
