/*
 * Renders each node of a merge conflict tree from the node's State and the tree's TreeType. In
 * LOCAL and REMOTE trees, added or removed nodes with empty text get no icon. In RESULT trees,
 * removed nodes are struck through and changed nodes italicised, and leaf conflict nodes are bold
 * in every tree. updateColors layers colours in order: hover or selection colours first, then a
 * conflict-row background, then a state-based text colour for the RESULT tree. The component is
 * opaque, so the chosen background fills the whole cell.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.MergeState;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.BaseUIMergeTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.tools.MergeConflictsDialogTools;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;

import static com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.MergeConflictTreeProperties.*;

public class MergeConflictsNodeRenderer extends DefaultTreeCellRenderer implements Serializable {

    /**
     * The hover row is read from this constructor-supplied tree, while the tree type, conflict
     * rows and node data come from the tree passed to each render call.
     */
    private MergeConflictTree tree;

    private Font ordinalNodeFont;
    /**
     * Bold is used only for leaf conflict rows; the regular font is reapplied on every call.
     */
    private Font conflictRowFont = FontFactory.createBold();
    private Border selectedActiveBorder;
    private Border selectedInactiveBorder;

    public MergeConflictsNodeRenderer(MergeConflictTree tree) {
        this.tree = tree;

        // A transparent selection border hides the default focus rectangle. Opacity is needed for
        // the backgrounds set in updateColors to be painted at all.
        setBorderSelectionColor(GlobalStyles.getTransparent());
        setOpaque(true);

        ordinalNodeFont = FontFactory.createRegular();
        // The selection borders are 2-pixel bars on the top and bottom edges only.
        selectedActiveBorder = BorderFactory.createMatteBorder(2, 0, 2, 0, SELECTED_ROW_BORDER_COLOR);
        selectedInactiveBorder = BorderFactory.createMatteBorder(2, 0, 2, 0, INACTIVE_SELECTED_ROW_BORDER_COLOR);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object treeNodeObj, boolean isSelected, boolean isExpanded, boolean isLeaf, int rowIdx, boolean hasFocus) {
        // The super call fills in the default text, icon and colours, which the code below then
        // overrides.
        super.getTreeCellRendererComponent(tree, treeNodeObj, isSelected, isExpanded, isLeaf, rowIdx, hasFocus);
        MergeConflictTree mergeConflictTree = (MergeConflictTree) tree;

        // One component is reused for every row, so the font is reset each time before a conflict
        // row can make it bold.
        setFont(ordinalNodeFont);

        if (treeNodeObj instanceof BaseUIMergeTreeNode) {
            final TreeType treeType = mergeConflictTree.getTreeType();
            final String originalText = getText();
            final BaseUIMergeTreeNode treeNode = (BaseUIMergeTreeNode) treeNodeObj;
            final State nodeState = treeNode.getState();
            updateColors(mergeConflictTree, treeNode, rowIdx, isSelected, hasFocus);
            final Icon icon = treeNode.getIcon();

            // In the side trees, an added or removed node with empty text is drawn as a blank row
            // without an icon.
            if (originalText.isEmpty() &&
                    (nodeState == State.ADDED_OURS || nodeState == State.ADDED_THEIRS || nodeState == State.REMOVED_OURS || nodeState == State.REMOVED_THEIRS) &&
                    (treeType == TreeType.REMOTE || treeType == TreeType.LOCAL)) {
                setIcon(null);
            } else {
                setIcon(icon);
            }

            // The strike-through and italic formats use HTML labels; their state sets do not
            // overlap, so at most one of them applies.
            if (treeType == TreeType.RESULT &&
                    (nodeState == State.REMOVED_OURS || nodeState == State.REMOVED_THEIRS)) {
                String resultText = String.format("<html><strike>%s</strike></html>", originalText);
                setText(resultText);
            }

            if (treeType == TreeType.RESULT &&
                    (nodeState == State.CHANGED_OURS || nodeState == State.CHANGED_THEIRS)) {
                String resultText = String.format("<html><em>%s</em></html>", originalText);
                setText(resultText);
            }

            // Only conflict nodes without children are bold, so parent nodes above a conflict keep
            // the regular font.
            if (nodeState == State.CONFLICT && treeNode.getChildCount() == 0) {
                setFont(conflictRowFont);
            }
        }
        return this;
    }

    private void updateColors(MergeConflictTree mergeConflictTree, BaseUIMergeTreeNode commonUITreeNode, int rowIdx, boolean isSelected, boolean isFocused) {
        final TreeType treeType = mergeConflictTree.getTreeType();

        Color foregroundColor;
        Color backgroundColor;
        // The border is cleared first because the reused component would otherwise keep a
        // selection border from the previous row.
        setBorder(null);

        Set<Integer> conflictRows = mergeConflictTree.getConflictRowsList();

        // The hover highlight applies only to rows that are not conflict rows. A hovered row that
        // is also selected keeps the hover colours but gains the active or inactive selection
        // border.
        if (tree.getHoverRow() == rowIdx && !conflictRows.contains(rowIdx)) {
            foregroundColor = HOVER_FOREGROUND_COLOR;
            backgroundColor = HOVER_ROW_BACKGROUND_COLOR;
            if (isSelected) {
                final Border border = isFocused ? selectedActiveBorder : selectedInactiveBorder;
                setBorder(border);
            }
        } else {
            if (isSelected) {
                if (isFocused) {
                    setBorder(selectedActiveBorder);
                    foregroundColor = SELECTED_ROW_FOREGROUND_COLOR;
                    backgroundColor = SELECTED_ROW_BACKGROUND_COLOR;
                } else {
                    setBorder(selectedInactiveBorder);
                    foregroundColor = INACTIVE_SELECTED_ROW_FOREGROUND_COLOR;
                    backgroundColor = INACTIVE_SELECTED_ROW_BACKGROUND_COLOR;
                }
            } else {
                foregroundColor = FOREGROUND_COLOR;
                backgroundColor = TRANSPARENT_COLOR;
            }
        }

        // The conflict background overrides the hover and selection backgrounds. In the RESULT
        // tree, the colour comes from the tree type mapped from the node's merge state rather than
        // from RESULT itself.
        if (conflictRows.contains(rowIdx)) {
            TreeType localTreeType = treeType;
            if (treeType == TreeType.RESULT) {
                MergeState mergeState = commonUITreeNode.getMergeState();
                localTreeType = MergeConflictsDialogTools.getMergeSourceTreeType(mergeState);
            }

            backgroundColor = MergeConflictsDialogTools.getConflictRowBackgroundColor(localTreeType);
        }

        // In the RESULT tree, the text colour for changed, added and removed nodes replaces any
        // hover or selection foreground; other states keep it.
        if (treeType == TreeType.RESULT) {
            State nodeState = commonUITreeNode.getState();

            switch (nodeState) {
                case CHANGED_OURS:
                case CHANGED_THEIRS:
                    foregroundColor = RESULT_MODIFY_ROW_BACKGROUND_COLOR;
                    break;
                case ADDED_OURS:
                case ADDED_THEIRS:
                    foregroundColor = RESULT_ADDED_ROW_BACKGROUND_COLOR;
                    break;
                case REMOVED_OURS:
                case REMOVED_THEIRS:
                    foregroundColor = RESULT_REMOVED_ROW_BACKGROUND_COLOR;
                    break;
                default:
                    break;
            }
        }

        setForeground(foregroundColor);
        setBackground(backgroundColor);
    }
}
