package com.eviware.x.form;

import com.eviware.soapui.support.types.StringToStringMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A named form: labelled fields in rows, looked up by their names.
 */
public interface XForm {
    enum FieldType {
        TEXT, SINGLE_LINE_TEXT, TEXTAREA, URL, PASSWORD, FILE, FOLDER, FILE_OR_FOLDER, PROJECT_FILE,
        PROJECT_FOLDER, JAVA_PACKAGE, JAVA_CLASS
    }

    String getName();

    void setName(String name);

    XFormTextField addTextField(String name, String description, FieldType type);

    XFormField addCheckBox(String name, String description);

    XFormOptionsField addComboBox(String name, Object[] values, String description);

    XFormField addComponent(String name, XFormField component);

    void addSeparator();

    void addSeparator(String label);

    void setOptions(String name, Object[] values);

    String getComponentValue(String name);

    void setComponentValue(String name, String value);

    XFormField getComponent(String name);

    XFormField getFormField(String name);

    XFormField[] getFormFields();

    StringToStringMap getValues();

    void setValues(StringToStringMap values);

    void setFormFieldProperty(String name, Object value);

    void setComponentVisibility(XFormField field, boolean visible);

    boolean getComponentVisibility(XFormField field);
}
