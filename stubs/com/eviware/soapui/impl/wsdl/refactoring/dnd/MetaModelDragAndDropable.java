package com.eviware.soapui.impl.wsdl.refactoring.dnd;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A meta model tree that nodes can be dragged from or dropped on.
 */
public class MetaModelDragAndDropable {
    private final JTree tree;

    public MetaModelDragAndDropable(JTree tree) {
        this.tree = tree;
    }

    public JTree getTree() {
        return tree;
    }

    /** The user object of the selected node, or null. */
    public Object getSelectedModel() {
        TreePath path = tree.getSelectionPath();
        if (path == null || !(path.getLastPathComponent() instanceof DefaultMutableTreeNode)) {
            return null;
        }
        return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }
}
