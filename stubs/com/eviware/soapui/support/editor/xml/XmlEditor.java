package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.Editor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class XmlEditor<T extends XmlDocument> extends Editor<T> {
    public XmlEditor(T xmlDocument) {
        super(xmlDocument);
    }

    public boolean saveDocument(boolean validate) {
        return !(getCurrentView() instanceof XmlEditorView<?> view) || view.saveDocument(validate);
    }
}
