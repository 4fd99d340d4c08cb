package com.eviware.soapui.support.swing;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TreePathUtils {
    private TreePathUtils() {
    }

    /** The path from the root down to the node. */
    public static TreePath getPath(TreeNode node) {
        Deque<Object> nodes = new ArrayDeque<>();
        for (TreeNode n = node; n != null; n = n.getParent()) {
            nodes.addFirst(n);
        }
        return new TreePath(nodes.toArray());
    }
}
