/*
 * Edits a boolean field as a checkbox whose value is the text "true" or "false". It registers
 * itself as its own ChangeListener only while at least one content listener exists. It reports
 * state changes only while the box is enabled.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.editors;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JCheckBoxTypeEditorComponent extends JCheckBox implements ContentEditor, ChangeListener {
    private Set<ContentValueListener> listeners = new HashSet<ContentValueListener>();

    public String getFieldValue() {
        return isSelected() ? "true" : "false";
    }

    public void setFieldValue(String value) {
        // Only the exact string "true" checks the box; null, "TRUE" or "1" all leave it unchecked.
        setSelected("true".equals(value));
    }

    public void addContentValueListener(ContentValueListener listener) {
        // Self-registration happens when the first listener arrives and is undone in
        // removeContentValueListener when the last one leaves, so an unobserved box does no work
        // on changes.
        if (listeners.isEmpty())
            addChangeListener(this);

        listeners.add(listener);
    }

    public void removeContentValueListener(ContentValueListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty())
            removeChangeListener(this);
    }

    public void fireFieldValueChanged(String newValue) {
        for (ContentValueListener listener : listeners) {
            listener.contentValueChanged(this, newValue);
        }
    }

    public void stateChanged(ChangeEvent e) {
        String value = null;
        // A disabled box sends nothing, so state changes made while it is disabled are not
        // reported.
        if (isEnabled()) {
            value = isSelected() ? "true" : "false";
            fireFieldValueChanged(value);
        }
    }

    public void setInvalid(boolean invalid, String message) {
        setBackground(invalid ? ERROR_COLOR : BACKGROUND_COLOR);
        setToolTipText(message);
    }
}
