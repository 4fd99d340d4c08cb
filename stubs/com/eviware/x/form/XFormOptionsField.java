package com.eviware.x.form;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A form field that offers a list of options (combo box, radio group, multi-select list).
 */
public interface XFormOptionsField extends XFormField {
    void addItem(Object value);

    void setOptions(Object[] values);

    Object[] getOptions();

    Object[] getSelectedOptions();

    void setSelectedOptions(Object[] options);

    int[] getSelectedIndexes();
}
