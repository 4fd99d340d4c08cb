package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.EditorInspector;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface XmlInspector<T extends XmlDocument> extends EditorInspector<T> {
}
