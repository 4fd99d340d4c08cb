package com.eviware.soapui.support.editor.xml;

import com.eviware.soapui.support.editor.EditorDocument;
import org.apache.xmlbeans.SchemaTypeSystem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface XmlDocument extends EditorDocument {
    SchemaTypeSystem getTypeSystem();
}
