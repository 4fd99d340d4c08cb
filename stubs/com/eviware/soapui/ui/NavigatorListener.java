package com.eviware.soapui.ui;

import com.eviware.soapui.model.tree.SoapUITreeNode;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface NavigatorListener {
    void nodeSelected(SoapUITreeNode treeNode);
}
