package com.eviware.soapui.support.swing;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TreeUtils {
    private TreeUtils() {
    }

    /** Expands or collapses the path and everything below it. */
    public static void expandAll(JTree tree, TreePath parent, boolean expand) {
        if (parent == null) {
            return;
        }
        TreeModel model = tree.getModel();
        Object node = parent.getLastPathComponent();
        for (int i = 0; i < model.getChildCount(node); i++) {
            expandAll(tree, parent.pathByAddingChild(model.getChild(node, i)), expand);
        }
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    /** Expands the node and everything below it. */
    public static void expandNode(JTree tree, DefaultMutableTreeNode node) {
        expandAll(tree, new TreePath(node.getPath()), true);
    }

    /** The child indexes leading from the root to the node. */
    public static List<Integer> getNodeIndexPath(DefaultMutableTreeNode node) {
        List<Integer> path = new ArrayList<>();
        for (TreeNode n = node; n != null && n.getParent() != null; n = n.getParent()) {
            path.add(0, n.getParent().getIndex(n));
        }
        return path;
    }

    /** Selects the node reached from the root by the child indexes, as far as they lead. */
    public static void selectNodeIndexPath(List<Integer> indexPath, JTree tree) {
        TreeModel model = tree.getModel();
        Object node = model.getRoot();
        TreePath path = new TreePath(node);
        for (Integer index : indexPath) {
            if (index == null || index < 0 || index >= model.getChildCount(node)) {
                break;
            }
            node = model.getChild(node, index);
            path = path.pathByAddingChild(node);
        }
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }

    /** True when the event lies left of the row's bounds, where the expand handle is drawn. */
    public static boolean isLocationInExpandControl(JTree tree, MouseEvent e) {
        TreePath path = tree.getClosestPathForLocation(e.getX(), e.getY());
        if (path == null) {
            return false;
        }
        Rectangle bounds = tree.getPathBounds(path);
        return bounds != null && e.getY() >= bounds.y && e.getY() < bounds.y + bounds.height && e.getX() < bounds.x;
    }
}
