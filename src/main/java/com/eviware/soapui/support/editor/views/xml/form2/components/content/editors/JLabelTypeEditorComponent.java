/*
 * Shows a field value as read-only label text. Null is shown as empty text, and because the user
 * cannot change it, no content listeners are kept.
 */
package com.eviware.soapui.support.editor.views.xml.form2.components.content.editors;

import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentEditor;
import com.eviware.soapui.support.editor.views.xml.form2.components.content.ContentValueListener;

import javax.swing.JLabel;

public class JLabelTypeEditorComponent extends JLabel implements ContentEditor {
    public String getFieldValue() {
        return getText();
    }

    public void setFieldValue(String value) {
        // Null becomes "", so after setFieldValue(null) getFieldValue returns "" instead of null.
        if (value == null) {
            value = "";
        }

        setText(value);
    }

    public void addContentValueListener(ContentValueListener listener) {
        // no listeners needed, the label is not editable
    }

    public void removeContentValueListener(ContentValueListener listener) {
        // no listeners needed, the label is not editable
    }

    public void setInvalid(boolean invalid, String message) {
        setBackground(invalid ? ERROR_COLOR : BACKGROUND_COLOR);
        setToolTipText(message);
    }
}
