package com.eviware.soapui.model.tree;

import com.eviware.soapui.model.ModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A node of the
 * navigator tree, wrapping one model item.
 */
public interface SoapUITreeNode {
    int getChildCount();

    SoapUITreeNode getChildNode(int index);

    int getIndexOfChild(Object child);

    String getNodeName();

    boolean isLeaf();

    ModelItem getModelItem();

    SoapUITreeNode getParentTreeNode();

    void release();
}
