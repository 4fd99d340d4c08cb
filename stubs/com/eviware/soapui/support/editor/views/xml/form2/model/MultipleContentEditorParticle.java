package com.eviware.soapui.support.editor.views.xml.form2.model;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A field with a list of values.
 */
public interface MultipleContentEditorParticle extends ContentEditorParticle {
    String[] getValues();

    int getValueCount();

    String getValueAt(int index);

    void setValueAt(int index, String value);

    void removeValueAt(int index);

    void addValue(String value);

    int getMaxValues();

    int getMinValues();
}
