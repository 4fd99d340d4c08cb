package com.eviware.soapui.model.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Draws a navigator
 * node with its model item's name and icon.
 */
public class SoapUITreeNodeRenderer extends DefaultTreeCellRenderer {
    public static final class TreeStyle {
        public static final Color BACKGROUND_COLOR = Color.WHITE;

        private TreeStyle() {
        }
    }

    public static final class TreeNodeStyle {
        public static final Color HOVER_BACKGROUND_COLOR = new Color(0xE8, 0xF0, 0xFA);
        public static final Color SELECTED_BACKGROUND_COLOR = new Color(0xC8, 0xDC, 0xF5);

        private TreeNodeStyle() {
        }
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof SoapUITreeNode node && node.getModelItem() != null) {
            setText(node.getNodeName());
            setIcon(node.getModelItem().getIcon());
        }
        return this;
    }
}
