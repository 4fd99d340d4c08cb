package com.eviware.soapui.support.editor.views.xml.outline.support;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlLineNumber;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Node;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A node of the XML outline tree: an element or an attribute of the document.
 */
public interface XmlTreeNode extends OutlineTreeNode {
    XmlTreeNode getParent();

    XmlTreeNode getChild(int index);

    int getIndexOfChild(XmlTreeNode child);

    List<XmlTreeNode> getChildren();

    Node getDomNode();

    XmlObject getXmlObject();

    SchemaType getSchemaType();

    String getDocumentation();

    XmlLineNumber getNodeLineNumber();

    XmlLineNumber getValueLineNumber();
}
