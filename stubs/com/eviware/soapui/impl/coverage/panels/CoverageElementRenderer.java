package com.eviware.soapui.impl.coverage.panels;

import com.eviware.soapui.impl.coverage.CoverageTreeNode;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import java.awt.Component;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Shows a coverage tree node with its label and icon.
 */
public class CoverageElementRenderer extends DefaultTreeCellRenderer {
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        if (value instanceof CoverageTreeNode node) {
            setText(node.getText());
            setIcon(node.getIcon());
        }
        return this;
    }
}
