package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.EditorView;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface XmlEditorView<T extends XmlDocument> extends EditorView<T> {
    boolean saveDocument(boolean validate);
}
