package com.eviware.soapui.impl.rest.refactoring.definition.model.dnd;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import java.awt.Point;

/**
 * Stand-in for a missing part of the refactoring wizard, written from the tree's callers:
 * drag and drop of an old operation onto a new one pairs them.
 */
public class RestSrcOperationDnDropable {
    private final JTree tree;

    public RestSrcOperationDnDropable(JTree tree) {
        this.tree = tree;
    }

    public JTree getTree() {
        return tree;
    }

    /** The model object of the node under the point, or null. */
    public Object getModelItemAt(Point point) {
        TreePath path = tree.getPathForLocation(point.x, point.y);
        return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }
}
