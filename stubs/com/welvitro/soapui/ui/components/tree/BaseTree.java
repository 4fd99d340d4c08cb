package com.welvitro.soapui.ui.components.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class BaseTree extends JTree {
    public BaseTree(TreeModel model) {
        super(model);
    }

    /** Paints the full width of the tree behind the given row bounds. */
    protected void fillRectangleBackground(Graphics graphics, Rectangle bounds, Color color) {
        if (bounds == null) {
            return;
        }
        graphics.setColor(color);
        graphics.fillRect(0, bounds.y, getWidth(), bounds.height);
    }

    protected void fillRowBackground(Graphics graphics, int row, Color color) {
        fillRectangleBackground(graphics, getRowBounds(row), color);
    }

    public int getSelectedRowIndex() {
        int[] rows = getSelectionRows();
        return rows == null || rows.length == 0 ? -1 : rows[0];
    }
}
