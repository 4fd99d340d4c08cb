package com.eviware.soapui.support.editor.views.xml.form2.components.content;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ContentValueListener {
    void contentValueChanged(ContentEditor editor, String newValue);
}
