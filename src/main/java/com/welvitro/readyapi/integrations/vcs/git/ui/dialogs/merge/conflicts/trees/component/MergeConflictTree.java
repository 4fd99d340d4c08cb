/*
 * Shows one side of a merge (LOCAL, REMOTE or RESULT) as a Swing tree, painting conflict rows with
 * side-specific backgrounds, a 2 px selection frame and merge arrow icons, and turning clicks on
 * those icons into merge requests. Conflict rows and the side each is resolved from come from a
 * shared ConflictsStateManager, and treeType chooses the colors, the icon side and whether clicks
 * act. paintComponent puts custom backgrounds under the base tree painting and redraws frame edges
 * and icons on top of it. Hover state arrives through setters, and clicks and selection changes go
 * out to a TreeMergeActionListener.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.tools.MergeConflictsDialogTools;
import com.welvitro.soapui.ui.components.tree.BaseTree;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class MergeConflictTree extends BaseTree implements Releasable {

    /**
     * A value of −1 means no row is hovered, and mousePressed ignores icon clicks while it is −1.
     */
    private int hoverRow = -1;
    /**
     * RESULT, the default, has no click action and draws its conflict icon at the left; LOCAL
     * draws its icon at the right and REMOTE at the left.
     */
    private TreeType treeType = TreeType.RESULT;
    private boolean mouseOverActionIcon = false;

    private MouseListener mouseListener = null;
    private KeyListener keyListener = null;
    private MergeTreeSelectionListener treeSelectionListener = null;
    /**
     * While this is null, merge clicks and selection changes are dropped.
     */
    private TreeMergeActionListener treeMergeActionListener;

    /**
     * While this is null, getConflictRowsList is empty, so the per-row painting code that reads
     * the manager is never reached and clicks do nothing.
     */
    private ConflictsStateManager conflictsStateManager;

    public MergeConflictTree(TreeModel treeModel) {
        super(treeModel);
        //Set row height to consider left, right icons. Independent from the text font.
        setRowHeight(24);
        // The 26 px side insets keep node content clear of the 24 px icon strip painted at the
        // left or right edge of the visible area.
        setBorder(BorderFactory.createEmptyBorder(0, 26, 0, 26));
        setUI(buildTreeUI());

        mouseListener = new MergeConflictTree.MouseListener();
        addMouseListener(mouseListener);

        treeSelectionListener = new MergeConflictTree.MergeTreeSelectionListener();
        addTreeSelectionListener(treeSelectionListener);
        addEventListeners();
    }

    /**
     * Sets Tree.paintLines in the global UIManager defaults before building the UI, because
     * BasicTreeUI reads that value when it is installed; tree UIs installed later elsewhere see it
     * too. The null collapsed and expanded icons remove the expand handles.
     */
    private static BasicTreeUI buildTreeUI() {
        UIManager.put("Tree.paintLines", false);
        BasicTreeUI basicTreeUI = new BasicTreeUI();
        basicTreeUI.setCollapsedIcon(null);
        basicTreeUI.setExpandedIcon(null);
        return basicTreeUI;
    }

    /**
     * A single listener object is registered for mouse, mouse motion and focus events.
     */
    private void addEventListeners() {
        MergeConflictTreeEventListener mouseEventListener = new MergeConflictTreeEventListener(this);
        addMouseListener(mouseEventListener);
        addMouseMotionListener(mouseEventListener);
        addFocusListener(mouseEventListener);
    }

    /**
     * Fill given rectangle with given color and borderColor
     */
    private void paintRectangleAreaWithBorder(Graphics graphics, Rectangle rectangleBounds, Color backgroundColor,
                                              Color borderColor) {
        // With a border color, the whole rectangle is filled in that color and then a copy inset
        // by 2 px is filled with the background, which leaves a 2 px frame: a 400x24 row gets a
        // 396x20 inner fill.
        boolean hasBorderColor = borderColor != null;
        Color baseColor = hasBorderColor ? borderColor : backgroundColor;

        // Paint base rectangle with a base color
        fillRectangleBackground(graphics, rectangleBounds, baseColor);

        // If border not null, paint rectangle with background color and 2 px margin
        if (hasBorderColor) {
            Rectangle rowContentBounds = new Rectangle(rectangleBounds.x + 2, rectangleBounds.y + 2,
                       rectangleBounds.width - 4, rectangleBounds.height - 4);
            fillRectangleBackground(graphics, rowContentBounds, backgroundColor);
        }
    }

    /**
     * Returns the manager's key set view rather than a copy, so rows added later appear on the
     * next paint.
     */
    Set<Integer> getConflictRowsList() {
        if (conflictsStateManager == null) {
            return Collections.emptySet();
        }
        return conflictsStateManager.getConflictRows();
    }

    private Color getConflictRowBackgroundColor(int row) {
        // In the RESULT tree a conflict row takes the color of the side it was resolved from, so a
        // row merged from LOCAL shows the LOCAL color there; LOCAL and REMOTE trees always use
        // their own color.
        TreeType localTreeType = getTreeType();
        if (localTreeType == TreeType.RESULT) {
            localTreeType = conflictsStateManager.getMergeResultType(row);
        }
        return MergeConflictsDialogTools.getConflictRowBackgroundColor(localTreeType);
    }

    private void paintConflictRowsBackground(Graphics graphics, Rectangle visibleRectangle, int selectedRow,
                Set<Integer> conflictRows) {
        for (Integer rowIndex : conflictRows) {

            Rectangle rowBounds = getRowBounds(rowIndex);
            // getRowBounds gives null for an index with no displayed row, so such conflict rows
            // are skipped.
            if (rowBounds == null) {
                continue;
            }

            // Align background painting rectangle with visible rectangle when scrolling left or right
            rowBounds.x = visibleRectangle.x;
            rowBounds.width = visibleRectangle.width;

            Color selectionBorderColor = null;
            // A selected conflict row gets its frame here, in the focused or the inactive color,
            // because the plain selected-row pass skips conflict rows.
            if (rowIndex == selectedRow) {
                selectionBorderColor = hasFocus() ? MergeConflictTreeProperties.SELECTED_ROW_BORDER_COLOR
                        : MergeConflictTreeProperties.INACTIVE_SELECTED_ROW_BORDER_COLOR;
            }
            Color backgroundColor = getConflictRowBackgroundColor(rowIndex);
            paintRectangleAreaWithBorder(graphics, rowBounds, backgroundColor, selectionBorderColor);
        }
    }

    private void paintSelectedRowBackground(Graphics graphics, Rectangle visibleRectangle, int selectedRow,
                Set<Integer> conflictRows) {
        // Repainting a selected conflict row here would replace its conflict color with the hover
        // or default color.
        if (conflictRows.contains(selectedRow)) {
            return;
        }

        Rectangle rowBounds = getRowBounds(selectedRow);
        if (rowBounds != null) {
            // Align background painting rectangle with visible rectangle when scrolling left or right
            rowBounds.x = visibleRectangle.x;
            rowBounds.width = visibleRectangle.width;

            Color selectionBorderColor = hasFocus() ? MergeConflictTreeProperties.SELECTED_ROW_BORDER_COLOR
                    : MergeConflictTreeProperties.INACTIVE_SELECTED_ROW_BORDER_COLOR;
            Color backgroundColor = (hoverRow == selectedRow) ? MergeConflictTreeProperties.HOVER_ROW_BACKGROUND_COLOR
                    : MergeConflictTreeProperties.DEFAULT_BACKGROUND_COLOR;
            paintRectangleAreaWithBorder(graphics, rowBounds, backgroundColor, selectionBorderColor);
        }
    }

    /**
     * Runs after super.paintComponent, whose node painting can cover the row edges. It redraws
     * only 2 px strips at the left and right of the visible area, for the selected row whether or
     * not it is a conflict.
     */
    private void repairSelectedRowBorder(Graphics graphics, Rectangle visibleRectangle, int selectedRow) {

        Rectangle rowBounds = getRowBounds(selectedRow);
        if (rowBounds == null) {
            return;
        }

        // Align background painting rectangle with visible rectangle when scrolling left or right
        rowBounds.x = visibleRectangle.x;
        rowBounds.width = visibleRectangle.width;

        Color selectionBorderColor = hasFocus() ? MergeConflictTreeProperties.SELECTED_ROW_BORDER_COLOR
                : MergeConflictTreeProperties.INACTIVE_SELECTED_ROW_BORDER_COLOR;

        // Restore left and right row selection borders after row is painted
        rowBounds.x = visibleRectangle.x;
        rowBounds.width = 2;
        fillRectangleBackground(graphics, rowBounds, selectionBorderColor);

        // With visible x 0 and width 400, the right strip covers x 398 to 400.
        rowBounds.x = visibleRectangle.x + visibleRectangle.width - 2;
        fillRectangleBackground(graphics, rowBounds, selectionBorderColor);
    }

    private void paintConflictRowsIcon(Graphics graphics, Rectangle visibleRectangle, int selectedRow,
                Set<Integer> conflictRows) {
        // Each icon strip is 24 px wide and 2 px inside the row at the top and the bottom, so it
        // stays within a selection frame.
        for (Integer rowIndex : conflictRows) {
            Rectangle rowBounds = getRowBounds(rowIndex);
            if (rowBounds == null) {
                continue;
            }
            rowBounds.x = visibleRectangle.x;
            rowBounds.width = visibleRectangle.width;

            Rectangle iconBackground = new Rectangle(rowBounds);
            iconBackground.y += 2;
            iconBackground.height -= 4;
            iconBackground.width = 24;

            Color backgroundColor = getConflictRowBackgroundColor(rowIndex);
            ImageIcon iconMerge;

            TreeType mergeResultType = conflictsStateManager.getMergeResultType(rowIndex);

            // The RESULT tree draws the conflict icon only while a row is unresolved; once the row
            // is merged from either side it shows only that side's background.
            if ((treeType == TreeType.RESULT) && (mergeResultType == TreeType.RESULT)) {
                if (rowIndex == selectedRow) {
                    changeBackgroundCoordinatesOnBorderWidth(iconBackground);
                }
                fillRectangleBackground(graphics, iconBackground, backgroundColor);
                iconMerge = SVGCollectionManager.getOrCreateImage("/icon-merge-conflict.svg", SVGIconState.DEFAULT);
                if (iconMerge != null) {
                    iconMerge.paintIcon(this, graphics, rowBounds.x + 5, rowBounds.y + 4);
                }

            } else if (treeType == TreeType.LOCAL) {
                // With visible x 0 and width 400, the strip spans 376 to 400; on the selected row
                // it ends at 398 so the right frame edge stays visible.
                iconBackground.x = rowBounds.x + rowBounds.width - iconBackground.width;
                //If selected row must remove width border to paint selection border inside
                if (rowIndex == selectedRow) {
                    iconBackground.width -= 2;
                }
                fillRectangleBackground(graphics, iconBackground, backgroundColor);
                ImageIcon iconMergeLeftDefault = SVGCollectionManager.getOrCreateImage("/icon-merge-left-default.svg",
                                                                  SVGIconState.DEFAULT);
                // The position is right-aligned 5 px from the edge using the default icon's width,
                // so a 16 px icon in a 400 px row lands at x 379.
                int iconWidth = iconMergeLeftDefault.getIconWidth();
                int xPosition = rowBounds.x + rowBounds.width - iconWidth - 5;
                int yPosition = rowBounds.y + 5;

                // A row already merged from LOCAL shows the active image in its DISABLED state.
                // Otherwise the active image appears when the row is selected in the focused tree
                // or the mouse is over the icon, and the default image appears in every other
                // case.
                if (mergeResultType == TreeType.LOCAL) {
                    iconMerge = SVGCollectionManager.getOrCreateImage("/icon-merge-left-active.svg",
                            SVGIconState.DISABLED);
                    if (iconMerge != null) {
                        iconMerge.paintIcon(this, graphics, xPosition, yPosition);
                    }
                } else {
                    //Active icon when the row is selected in the focused tree or the mouse is over the action icon

                    if ((rowIndex == selectedRow) && hasFocus()) {
                        iconMerge = SVGCollectionManager.getOrCreateImage("/icon-merge-left-active.svg",
                                SVGIconState.DEFAULT);
                        if (iconMerge != null) {
                            iconMerge.paintIcon(this, graphics, xPosition, yPosition);
                        }
                    } else if ((rowIndex == hoverRow) && isMouseOverActionIcon()) {
                        iconMerge = SVGCollectionManager.getOrCreateImage("/icon-merge-left-active.svg",
                                SVGIconState.DEFAULT);
                        if (iconMerge != null) {
                            iconMerge.paintIcon(this, graphics, xPosition, yPosition);
                        }
                    } else {
                        iconMerge = SVGCollectionManager.getOrCreateImage("/icon-merge-left-default.svg",
                                SVGIconState.DEFAULT);
                        if (iconMerge != null) {
                            iconMerge.paintIcon(this, graphics, xPosition, yPosition);
                        }
                    }
                }
            } else if (treeType == TreeType.REMOTE) {
                //If selected row must remove border to paint selection border inside
                if (rowIndex == selectedRow) {
                    // On the selected row the left strip shifts 2 px so the left frame edge stays
                    // visible.
                    changeBackgroundCoordinatesOnBorderWidth(iconBackground);
                }

                fillRectangleBackground(graphics, iconBackground, backgroundColor);
                int xPosition = rowBounds.x + 5;
                int yPosition = rowBounds.y + 5;

                // Follows the same three-way choice as the LOCAL branch, with right-pointing
                // images placed 5 px from the left edge.
                if (mergeResultType == TreeType.REMOTE) {
                    iconMerge = SVGCollectionManager.getOrCreateImage("/icon-merge-right-active.svg",
                            SVGIconState.DISABLED);
                    if (iconMerge != null) {
                        iconMerge.paintIcon(this, graphics, xPosition, yPosition);
                    }
                } else if ((rowIndex == selectedRow) && hasFocus()) {

                    //Active icon when the row is selected in the focused tree

                    iconMerge = SVGCollectionManager.getOrCreateImage("/icon-merge-right-active.svg",
                            SVGIconState.DEFAULT);
                    if (iconMerge != null) {
                        iconMerge.paintIcon(this, graphics, xPosition, yPosition);
                    }
                } else if ((rowIndex == hoverRow) && isMouseOverActionIcon()) {
                    iconMerge = SVGCollectionManager.getOrCreateImage("/icon-merge-right-active.svg",
                            SVGIconState.DEFAULT);
                    if (iconMerge != null) {
                        iconMerge.paintIcon(this, graphics, xPosition, yPosition);
                    }
                } else {
                    iconMerge = SVGCollectionManager.getOrCreateImage("/icon-merge-right-default.svg",
                            SVGIconState.DEFAULT);
                    if (iconMerge != null) {
                        iconMerge.paintIcon(this, graphics, xPosition, yPosition);
                    }
                }
            }
        }
    }

    /**
     * Mutates the given rectangle in place: x moves 2 px right and width drops by 2, so the right
     * edge stays where it was.
     */
    private Rectangle changeBackgroundCoordinatesOnBorderWidth(Rectangle iconBackground) {
        iconBackground.x += 2;
        iconBackground.width -= 2;
        return iconBackground;
    }

    /**
     * Backgrounds must be painted before super.paintComponent or they would cover the node labels,
     * and the frame edges and icons must come after it or the labels could cover them.
     */
    @Override
    protected void paintComponent(Graphics graphics) {

        // Paint background
        graphics.setColor(MergeConflictTreeProperties.DEFAULT_BACKGROUND_COLOR);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        // The hover row is filled before the conflict pass, so a hovered conflict row ends up in
        // its conflict color.
        fillRowBackground(graphics, hoverRow, MergeConflictTreeProperties.HOVER_ROW_BACKGROUND_COLOR);

        int selectedRowIdx = getSelectedRowIndex();
        Set<Integer> conflictRows = getConflictRowsList();
        Rectangle visibleRect = getVisibleRect();

        // Paint background for each row with conflict
        paintConflictRowsBackground(graphics, visibleRect, selectedRowIdx, conflictRows);

        // Paint background for selected row
        paintSelectedRowBackground(graphics, visibleRect, selectedRowIdx, conflictRows);

        // Paint component using super method
        super.paintComponent(graphics);

        // Restore row selection border after row is painted with super.paintComponent
        repairSelectedRowBorder(graphics, visibleRect, selectedRowIdx);

        // Paint conflict icons for each row with conflict
        paintConflictRowsIcon(graphics, visibleRect, selectedRowIdx, conflictRows);
    }

    public int getHoverRow() {
        return hoverRow;
    }

    /**
     * Only stores the value and does not repaint, so a change shows on the next paint.
     */
    public void setHoverRow(int hoverRow) {
        this.hoverRow = hoverRow;
    }

    public TreeType getTreeType() {
        return treeType;
    }

    public void setTreeType(TreeType treeType) {
        this.treeType = treeType;
    }

    public void setConflictsStateManager(ConflictsStateManager conflictsStateManager) {
        this.conflictsStateManager = conflictsStateManager;
    }

    boolean isMouseOverActionIcon() {
        return mouseOverActionIcon;
    }

    /**
     * mousePressed reads this to decide whether a press merges, and the icon pass reads it to pick
     * the active image.
     */
    void setMouseOverActionIcon(boolean mouseOverActionIcon) {
        this.mouseOverActionIcon = mouseOverActionIcon;
    }

    public void setTreeMergeActionListener(TreeMergeActionListener treeMergeActionListener) {
        this.treeMergeActionListener = treeMergeActionListener;
    }

    /**
     * Keeps the listener so release can remove it; a second call adds the new listener too, but
     * only the last one is remembered.
     */
    public void setKeyListener(KeyListener keyListener) {

        this.keyListener = keyListener;
        addKeyListener(keyListener);
    }

    /**
     * Returns null when the row index has no path, such as −1 or an index past the last visible
     * row.
     */
    public Object getObjectNode(int row) {
        TreePath treePath = getPathForRow(row);
        if (treePath == null) {
            return null;
        }
        return treePath.getLastPathComponent();
    }

    /**
     * Scrolls vertically to the given path, keeping the horizontal scroll at the start of the tree.
     */
    @Override
    public void scrollPathToVisible(TreePath treePath) {

        // A null path, or a path hidden under a collapsed parent so that getPathBounds gives null,
        // leaves the scroll position unchanged.
        if (treePath != null) {

            Rectangle bounds = getPathBounds(treePath);
            if (bounds != null) {
                // Zero is the initial X coordinate of the tree
                bounds.x = 0;
                scrollRectToVisible(bounds);
            }
        }
    }

    /**
     * Fires only for a conflict row whose resolved side differs from this tree. In the LOCAL tree,
     * a row still at RESULT or merged from REMOTE fires mergeNodeEvent, while a row already merged
     * from LOCAL does nothing. The manager is not updated here.
     */
    void onActionClick(int row) {
        if (conflictsStateManager == null) {
            return;
        }

        if (conflictsStateManager.contains(row)) {
            TreeType mergeResultType = conflictsStateManager.getMergeResultType(row);
            if (mergeResultType != getTreeType()) {
                Object object = getObjectNode(row);
                if (object == null) {
                    return;
                }
                TreeNode treeNode = (TreeNode) object;
                if (treeMergeActionListener != null) {
                    treeMergeActionListener.mergeNodeEvent(this, treeNode, row);
                }
            }
        }
    }

    /**
     * Passes on the selected row, or −1 when the selection is cleared or unusable.
     */
    void onTreeRowSelection(int row) {
        if (treeMergeActionListener != null) {
            treeMergeActionListener.onTreeRowSelection(this, row);
        }
    }

    @Override
    public void release() {
        // Detaches the listeners this tree kept references to and drops the merge listener, so
        // later clicks and selections reach nothing.
        if (mouseListener != null) {
            removeMouseListener(mouseListener);
        }

        if (treeSelectionListener != null) {
            removeTreeSelectionListener(treeSelectionListener);
        }

        treeMergeActionListener = null;

        if (keyListener != null) {
            removeKeyListener(keyListener);
        }
    }

    class MergeTreeSelectionListener implements TreeSelectionListener {

        @Override
        public void valueChanged(TreeSelectionEvent treeSelectionEvent) {
            TreePath newTreePath = treeSelectionEvent.getNewLeadSelectionPath();
            // A null lead path means the selection was cleared, and an event from any other source
            // is reported the same way, as −1.
            if (newTreePath == null) {
                onTreeRowSelection(-1);
                return;
            }
            Object sourceObject = treeSelectionEvent.getSource();
            if (!(sourceObject instanceof MergeConflictTree)) {
                onTreeRowSelection(-1);
                return;
            }
            MergeConflictTree mergeConflictTree = (MergeConflictTree) sourceObject;
            int rowIndex = mergeConflictTree.getRowForPath(newTreePath);
            onTreeRowSelection(rowIndex);
        }
    }

    class MouseListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent mouseEvent) {
            // Popup-trigger presses are ignored so that opening a context menu does not merge.
            if (mouseEvent.isPopupTrigger()) {
                return;
            }
            // There is no merge action in the RESULT tree
            if (getTreeType() == TreeType.RESULT) {
                return;
            }
            // Only the first press of a left click acts, and getClosestRowForLocation maps a press
            // below the last row to that last row. The merge runs only while a row is hovered and
            // the mouse is over the icon.
            if (mouseEvent.getClickCount() == 1 && mouseEvent.getButton() == MouseEvent.BUTTON1) {
                int x = mouseEvent.getX();
                int y = mouseEvent.getY();
                int rowUnderMouse = getClosestRowForLocation(x, y);
                Rectangle rowBounds = getRowBounds(rowUnderMouse);
                if (rowBounds == null) {
                    return;
                }
                if (hoverRow != -1 && isMouseOverActionIcon()) {
                    onActionClick(rowUnderMouse);
                }
            }
        }
    }
}
