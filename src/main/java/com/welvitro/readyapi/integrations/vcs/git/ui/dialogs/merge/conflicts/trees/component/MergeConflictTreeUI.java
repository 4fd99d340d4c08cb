/*
 * Gives MergeConflictTree its custom look on top of BasicTreeUI. Installing it on a
 * MergeConflictTree attaches a single MergeConflictTreeEventListener as the mouse, mouse-motion
 * and focus listener. The tree also loses its expand/collapse handle icons and its connecting
 * lines.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

public class MergeConflictTreeUI extends BasicTreeUI {

    private MergeConflictTreeEventListener eventListener;

    public MergeConflictTreeUI() {
        super();
    }

    @Override
    public void installUI(JComponent c) {
        // Any other component gets only the plain BasicTreeUI install, and eventListener stays
        // null.
        if (c instanceof MergeConflictTree) {

            eventListener = new MergeConflictTreeEventListener((MergeConflictTree) c);

            c.addMouseListener(eventListener);
            c.addMouseMotionListener(eventListener);
            c.addFocusListener(eventListener);
        }

        super.installUI(c);
        // Called after super.installUI, because that call installs the look-and-feel's default
        // handle icons and would overwrite earlier nulls.
        setExpandedIcon(null);
        setCollapsedIcon(null);
    }

    /**
     * Both leg painters are empty, so no connecting lines are drawn, whatever the look-and-feel
     * setting.
     */
    @Override
    protected void paintHorizontalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, Rectangle bounds, TreePath path,
                                            int row, boolean isExpanded, boolean hasBeenExpanded, boolean isLeaf) {
        // we don't paint anything
    }

    @Override
    protected void paintVerticalPartOfLeg(Graphics g, Rectangle clipBounds, Insets insets, TreePath path) {
        // we don't paint anything
    }

}
