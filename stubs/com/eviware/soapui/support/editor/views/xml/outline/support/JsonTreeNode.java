package com.eviware.soapui.support.editor.views.xml.outline.support;

import javax.swing.tree.TreePath;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A node of the JSON outline tree.
 */
public interface JsonTreeNode extends OutlineTreeNode {
    JsonTreeNode getParent();

    JsonTreeNode getChild(int index);

    int getIndexOfChild(JsonTreeNode child);

    List<JsonTreeNode> getChildren();

    String getJsonPath();

    void refreshValue();

    TreePath getTreePath();
}
