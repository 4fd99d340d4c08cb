/*
 * Treats an XML outline node as a leaf when all of its children wrap DOM attribute nodes, so a
 * node with no children at all is also a leaf.
 */
package com.eviware.soapui.impl.support.xml;

import com.eviware.soapui.support.editor.views.xml.outline.support.XmlTreeNode;
import org.w3c.dom.Node;

public class ProXmlUtils {
    public static boolean isLeaf(XmlTreeNode node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getChild(i).getDomNode().getNodeType() != Node.ATTRIBUTE_NODE) {
                return false;
            }
        }

        return true;
    }
}
