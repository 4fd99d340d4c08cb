package com.eviware.soapui.support.editor.inspectors;

import com.eviware.soapui.support.editor.support.AbstractEditorInspector;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlInspector;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractXmlInspector extends AbstractEditorInspector<XmlDocument> implements XmlInspector<XmlDocument> {
    protected AbstractXmlInspector(String title, String description, boolean enabled, String inspectorId) {
        super(title, description, enabled, inspectorId);
    }
}
