package com.eviware.soapui.support.editor.views.xml.outline.support;

import com.eviware.soapui.impl.wsdl.teststeps.PathLanguage;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A node of an outline tree table (XML or JSON): name, text, children and a path expression.
 */
public interface OutlineTreeNode {
    OutlineTreeNode getParent();

    OutlineTreeNode getChild(int index);

    int getChildCount();

    List<? extends OutlineTreeNode> getChildren();

    String getNodeName();

    String getNodeText();

    Object getValue(int column);

    boolean setValue(int column, Object value);

    boolean isEditable(int column);

    boolean isLeaf();

    String getPathExpression();

    PathLanguage getDefaultPathLanguage();
}
