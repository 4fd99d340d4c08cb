package com.eviware.soapui.model.tree.nodes;

import com.eviware.soapui.model.tree.AbstractModelItemTreeNode;
import com.eviware.soapui.model.tree.SoapUITreeModel;
import com.eviware.soapui.model.workspace.Workspace;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class WorkspaceTreeNode extends AbstractModelItemTreeNode<Workspace> {
    public WorkspaceTreeNode(Workspace workspace, SoapUITreeModel treeModel) {
        super(workspace, null, treeModel);
    }

    public Workspace getWorkspace() {
        return getModelItem();
    }
}
