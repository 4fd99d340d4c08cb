/*
 * Builds DefaultTreeModel instances filled with generated string nodes, for trying out tree views
 * with sample data. generateTreeModel seeds a root node and then fills it recursively through
 * generateChildren.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class TestTreeModel extends DefaultTreeModel {

    public TestTreeModel(TreeNode root) {
        super(root);
    }

    /**
     * Appends 50 nodes named "node 0" to "node 49" after the root's existing children, then
     * reloads the whole model and always returns true.
     */
    public boolean addChildNode(DefaultMutableTreeNode parentNode, String title) {
        Object rootObject = getRoot();
        MutableTreeNode rootNode = (MutableTreeNode) rootObject;
        int insertIndex = rootNode.getChildCount();
        for (int i = 0; i < 50; i++) {
            String name = "node " + i;
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(name, true);
            insertNodeInto(child, rootNode, insertIndex + i);
        }
        reload();
        return true;
    }

    public void generateChildren(DefaultMutableTreeNode rootNode, String postfix, int level) {
        // Recursion stops at level 0 or below.
        if (level <= 0) {
            return;
        }
        int insertIndex = rootNode.getChildCount();
        // Each node at level L gets L children, and each child recurses with level L-1. Starting
        // at 4 gives 4 + 12 + 24 + 24 = 64 nodes under the root.
        for (int i = 0; i < level; i++) {
            String name = "node " + postfix + " " + i + "; level = " + level;
            DefaultMutableTreeNode child = new DefaultMutableTreeNode(name, true);
            // New children are placed after any existing ones, and insertNodeInto fires an
            // insertion event for each node.
            insertNodeInto(child, rootNode, insertIndex + i);
            generateChildren(child, postfix, level - 1);
        }
    }

    public static DefaultTreeModel generateTreeModel(String postfix) {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root " + "node");
        TestTreeModel result = new TestTreeModel(rootNode);
        result.generateChildren(rootNode, postfix, 4);
        // A full reload after generation makes listeners see the finished structure as a single
        // change.
        result.reload();
        return result;
    }

}
