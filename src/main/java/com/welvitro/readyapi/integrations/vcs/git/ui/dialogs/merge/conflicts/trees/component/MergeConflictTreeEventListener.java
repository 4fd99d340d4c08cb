/*
 * Tracks which row of a merge conflict tree the pointer is over and repaints only the row strips
 * that change. mouseMoved finds the row under the pointer and clears the previous hover row. It
 * stores the new one on the tree, flags whether the pointer is on the row's action icon, and
 * repaints that row. A single left press reuses mouseMoved to refresh the hover row before
 * selecting it. Leaving the tree clears the hover, and a focus change repaints the selected row.
 * All shared state, the hover row (-1 for none) and the action-icon flag, lives on the tree
 * itself.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

class MergeConflictTreeEventListener extends MouseAdapter implements FocusListener {

    private final MergeConflictTree mergeConflictTree;

    MergeConflictTreeEventListener(MergeConflictTree mergeConflictTree) {
        this.mergeConflictTree = mergeConflictTree;
    }

    /**
     * Does nothing for -1, which stands for no hover row. Otherwise it clears the tree's hover row
     * first, so the repaint draws normal colours. The old row's bounds are widened to start at x 0
     * and span the full tree width, so the whole highlighted strip is erased. If the row has no
     * bounds, the whole tree is repainted instead.
     */
    private void resetHoverRow(int hoverRow) {
        if (hoverRow == -1) return;
        mergeConflictTree.setHoverRow(-1);
        final Rectangle rowBounds = mergeConflictTree.getRowBounds(hoverRow);
        if (rowBounds != null) {
            rowBounds.x = 0;
            rowBounds.width = mergeConflictTree.getWidth();
            mergeConflictTree.repaint(rowBounds);
        } else {
            mergeConflictTree.repaint();
        }
    }

    /**
     * Repaints the selected row across the full tree width; when the selection has no bounds
     * nothing is repainted.
     */
    private void repaintSelectedNode() {
        final TreePath selectionPath = mergeConflictTree.getSelectionPath();
        final Rectangle rowBounds = mergeConflictTree.getPathBounds(selectionPath);
        if (rowBounds != null) {
            rowBounds.x = 0;
            rowBounds.width = mergeConflictTree.getWidth();
            mergeConflictTree.repaint(rowBounds);
        }
    }

    private void applyNormalStateColors() {
        int lastHoverRow = mergeConflictTree.getHoverRow();
        resetHoverRow(lastHoverRow);
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        // Popup-trigger presses return early so that opening a context menu never changes the
        // selection.
        if (mouseEvent.isPopupTrigger()) {
            return;
        }
        // Only a single primary-button press selects. The hover row is first refreshed from the
        // event point, and a press outside any row selects nothing.
        if (mouseEvent.getClickCount() == 1 && mouseEvent.getButton() == MouseEvent.BUTTON1) {
            mouseMoved(mouseEvent);
            final int hoverRow = mergeConflictTree.getHoverRow();
            if (hoverRow != -1 && !mergeConflictTree.isRowSelected(hoverRow)) {
                mergeConflictTree.setSelectionRow(hoverRow);
            }
        }
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        applyNormalStateColors();
    }

    /**
     * The action icon is a 24-pixel square (5 + 14 + 5) at the row's left edge in a REMOTE tree
     * and its right edge in a LOCAL tree; any other type, such as RESULT, leaves the flag false.
     * Example: a LOCAL row with x 0 and width 300 has its icon spanning x 276 to 300.
     */
    private void updateActionMousePosition(int x, int y, final Rectangle rowBounds) {
        boolean mouseOverActionButton = false;
        // icon size plus padding on both sides
        final int actionIconSize = 5 + 14 + 5;
        final TreeType treeType = mergeConflictTree.getTreeType();
        switch (treeType) {
            case REMOTE: {
                final int leftActionPosition = rowBounds.x;
                final int rightActionPosition = rowBounds.x + actionIconSize;
                mouseOverActionButton = isMouseOverActionIcon(leftActionPosition, rightActionPosition, x, y, rowBounds);
            }
            break;
            case LOCAL: {
                final int leftActionPosition = rowBounds.x + rowBounds.width - actionIconSize;
                final int rightActionPosition = rowBounds.x + rowBounds.width;
                mouseOverActionButton = isMouseOverActionIcon(leftActionPosition, rightActionPosition, x, y, rowBounds);
            }
            break;
            default:
                break;
        }
        mergeConflictTree.setMouseOverActionIcon(mouseOverActionButton);
    }

    /**
     * Both ranges are inclusive, and the height is the fixed 24 pixels down from the row top
     * rather than the row's own height.
     */
    private boolean isMouseOverActionIcon(int leftActionPosition, int rightActionPosition, int x, int y, final Rectangle rowBounds) {
        if (leftActionPosition <= x && x <= rightActionPosition) {
            int topActionPosition = rowBounds.y;
            int bottomActionPosition = rowBounds.y + 5 + 14 + 5;
            return topActionPosition <= y && y <= bottomActionPosition;
        }
        return false;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        // The closest row is returned even when the pointer is below the last row, so the bounds
        // check below turns any pointer outside that row's vertical span into -1.
        int rowUnderMouse = mergeConflictTree.getClosestRowForLocation(x, y);

        Rectangle rowBounds = mergeConflictTree.getRowBounds(rowUnderMouse);
        if (rowBounds == null || y < rowBounds.getMinY() || y > rowBounds.getMaxY()) {
            rowUnderMouse = -1;
        }

        // The old row is cleared only when the hover row actually changes, so moving within one
        // row does not repaint it twice.
        final int oldHoverRow = mergeConflictTree.getHoverRow();
        if (oldHoverRow != -1 && rowUnderMouse != oldHoverRow) {
            resetHoverRow(oldHoverRow);
        }

        if (rowUnderMouse > -1) {
            // The row strip is widened to the visible area, so the icon edges are measured against
            // the viewport; when scrolled sideways, a LOCAL icon stays at the visible right edge.
            final Rectangle visibleRect = mergeConflictTree.getVisibleRect();
            rowBounds.x = visibleRect.x;
            rowBounds.width = visibleRect.width;
            mergeConflictTree.setHoverRow(rowUnderMouse);
            updateActionMousePosition(x, y, rowBounds);
            mergeConflictTree.repaint(rowBounds);
        } else {
            mergeConflictTree.setMouseOverActionIcon(false);
        }

    }

    @Override
    public void focusGained(FocusEvent e) {
        // Focus changes repaint the selected row because the renderer picks the active or inactive
        // selection border and colours from the focus flag.
        repaintSelectedNode();
    }

    @Override
    public void focusLost(FocusEvent e) {
        repaintSelectedNode();
    }
}
