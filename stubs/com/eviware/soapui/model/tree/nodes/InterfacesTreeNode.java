package com.eviware.soapui.model.tree.nodes;

import com.eviware.soapui.model.tree.AbstractModelItemTreeNode;
import com.eviware.soapui.model.tree.SoapUITreeModel;
import com.eviware.soapui.model.tree.SoapUITreeNode;
import com.eviware.soapui.model.tree.nodes.support.InterfacesModelItem;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class InterfacesTreeNode extends AbstractModelItemTreeNode<InterfacesModelItem> {
    public InterfacesTreeNode(InterfacesModelItem modelItem, SoapUITreeNode parent, SoapUITreeModel treeModel) {
        super(modelItem, parent, treeModel);
    }

    /** The host opens a fly-out menu of the node's actions here; the stand-in has none. */
    public void performHoverAction(int actionIndex, int x, int y) {
    }
}
