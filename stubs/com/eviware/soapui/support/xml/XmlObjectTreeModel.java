package com.eviware.soapui.support.xml;

import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlObject;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The older name of the XML outline tree model, with its own node types: element and attribute
 * nodes over the document.
 */
public class XmlObjectTreeModel extends com.eviware.soapui.support.editor.views.xml.outline.support.XmlObjectTreeModel {

    /** A node of this model. */
    public interface XmlTreeNode extends com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode {
    }

    public XmlObjectTreeModel(XmlObject xmlObject) {
        super(null, xmlObject);
    }

    public XmlObjectTreeModel(SchemaTypeSystem typeSystem, XmlObject xmlObject) {
        super(typeSystem, xmlObject);
    }

    @Override
    protected com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode createTreeNode(
            Node domNode, com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode parent) {
        return domNode.getNodeType() == Node.ATTRIBUTE_NODE ? new AttributeXmlTreeNode(domNode, parent)
                : new ElementXmlTreeNode(domNode, parent);
    }

    @Override
    public XmlTreeNode[] selectTreeNodes(String xpath) {
        List<XmlTreeNode> result = new ArrayList<>();
        for (com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode node : super.selectTreeNodes(xpath)) {
            if (node instanceof XmlTreeNode own) {
                result.add(own);
            }
        }
        return result.toArray(new XmlTreeNode[0]);
    }

    public class ElementXmlTreeNode extends DomXmlTreeNode implements XmlTreeNode {
        protected ElementXmlTreeNode(Node domNode, com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode parent) {
            super(domNode, parent);
        }
    }

    public class AttributeXmlTreeNode extends DomXmlTreeNode implements XmlTreeNode {
        protected AttributeXmlTreeNode(Node domNode, com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode parent) {
            super(domNode, parent);
        }
    }
}
