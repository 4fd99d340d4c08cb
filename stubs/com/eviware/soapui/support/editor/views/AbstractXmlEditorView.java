/*
 * Narrows getEditor to XmlEditor, and saveDocument reports success without doing anything.
 */
package com.eviware.soapui.support.editor.views;

import com.eviware.soapui.support.editor.support.AbstractEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;
import com.eviware.soapui.support.editor.xml.XmlEditorView;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractXmlEditorView<T extends XmlDocument> extends AbstractEditorView<T> implements XmlEditorView<T> {
    public AbstractXmlEditorView(String title, XmlEditor<T> xmlEditor, String viewId) {
        super(title, xmlEditor, viewId);
    }

    @Override
    public XmlEditor<T> getEditor() {
        return (XmlEditor<T>) super.getEditor();
    }

    public boolean saveDocument(boolean validate) {
        return true;
    }
}
