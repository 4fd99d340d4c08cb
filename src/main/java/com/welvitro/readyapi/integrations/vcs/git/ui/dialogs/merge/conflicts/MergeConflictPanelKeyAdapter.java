/*
 * Handles keyboard navigation and merging in the merge-conflict trees by forwarding key presses to
 * the MergeConflictsDialog it was given. It tracks which physical Shift key is held, because the
 * event modifiers cannot tell left from right, and uses that to choose the side for Shift+Enter.
 * Arrow keys move between trees or between conflicts, and plain Enter merges the selected conflict
 * row. release() drops the dialog reference.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts;

import com.eviware.soapui.model.Releasable;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.MergeState;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.ui.BaseUIMergeTreeNode;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.MergeConflictTree;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.TreeType;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class MergeConflictPanelKeyAdapter extends KeyAdapter implements Releasable {

    private MergeConflictsDialog dialog;
    /**
     * Each flag is set on press and cleared on release of the Shift key at that location; both
     * flags can be true at once.
     */
    private boolean leftShiftPressed = false;
    private boolean rightShiftPressed = false;

    public MergeConflictPanelKeyAdapter(MergeConflictsDialog dialog) {
        this.dialog = dialog;
    }

    public boolean isLeftShiftPressed() {
        return leftShiftPressed;
    }

    public void setLeftShiftPressed(boolean leftShiftPressed) {
        this.leftShiftPressed = leftShiftPressed;
    }

    public boolean isRightShiftPressed() {
        return rightShiftPressed;
    }

    public void setRightShiftPressed(boolean rightShiftPressed) {
        this.rightShiftPressed = rightShiftPressed;
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
        if (keyEvent.getExtendedKeyCode() == KeyEvent.VK_SHIFT) {
            if (keyEvent.getKeyLocation() == KeyEvent.KEY_LOCATION_LEFT) {
                setLeftShiftPressed(false);
            } else if (keyEvent.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT) {
                setRightShiftPressed(false);
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        // Assumes the adapter is registered only on MergeConflictTree components; any other event
        // source would throw ClassCastException here.
        var selectedTree = (MergeConflictTree) keyEvent.getSource();
        int selectedRowIndex = selectedTree.getSelectedRowIndex();

        if (keyEvent.getExtendedKeyCode() == KeyEvent.VK_SHIFT) {
            if (keyEvent.getKeyLocation() == KeyEvent.KEY_LOCATION_LEFT) {
                setLeftShiftPressed(true);
            } else if (keyEvent.getKeyLocation() == KeyEvent.KEY_LOCATION_RIGHT) {
                setRightShiftPressed(true);
            }
        }
        // Left and Right switch trees only toward the other side, so Right in the REMOTE tree or
        // Left in the LOCAL tree matches no branch and does nothing; a bare Shift press also falls
        // through every branch.
        if (keyEvent.getExtendedKeyCode() == KeyEvent.VK_RIGHT && selectedTree.getTreeType() == TreeType.LOCAL) {
            dialog.focusTree(TreeType.REMOTE);
        } else if (keyEvent.getExtendedKeyCode() == KeyEvent.VK_LEFT && selectedTree.getTreeType() == TreeType.REMOTE) {
            dialog.focusTree(TreeType.LOCAL);
        } else if (keyEvent.getExtendedKeyCode() == KeyEvent.VK_UP) {
            dialog.gotoPreviousConflict();
        } else if (keyEvent.getExtendedKeyCode() == KeyEvent.VK_DOWN) {
            dialog.gotoNextConflict();
        } else if (keyEvent.getExtendedKeyCode() == KeyEvent.VK_ENTER) {
            // The equality requires Shift alone, so Ctrl+Shift+Enter does nothing. With both Shift
            // keys held, the left check runs first and mergeAll gets LOCAL; if neither flag is
            // set, nothing happens.
            if (keyEvent.getModifiersEx() == KeyEvent.SHIFT_DOWN_MASK) {
                if (isLeftShiftPressed()) {
                    dialog.mergeAll(TreeType.LOCAL);
                } else if (isRightShiftPressed()) {
                    dialog.mergeAll(TreeType.REMOTE);
                }
            } else if (keyEvent.getModifiersEx() == 0) {
                // Rows whose node is not a BaseUIMergeTreeNode are ignored.
                var objectNode = selectedTree.getObjectNode(selectedRowIndex);
                if (!(objectNode instanceof BaseUIMergeTreeNode)) {
                    return;
                }
                var treeNode = (BaseUIMergeTreeNode) objectNode;
                // Merges only a conflict row that is not already resolved toward this tree: state
                // NONE, THEIRS seen from the LOCAL tree, or OURS seen from the REMOTE tree. For
                // example, Enter on a LOCAL row in state OURS does nothing.
                if (dialog.isConflictRow(selectedRowIndex) && (treeNode.getMergeState() == MergeState.NONE
                        || selectedTree.getTreeType() == TreeType.LOCAL && treeNode.getMergeState() == MergeState.THEIRS
                        || selectedTree.getTreeType() == TreeType.REMOTE && treeNode.getMergeState() == MergeState.OURS)) {
                    dialog.mergeCurrentAndGotoForward(selectedTree.getTreeType());
                }
            }
        }
    }

    @Override
    public void release() {
        // Clears the dialog reference; keyPressed would then reach a null dialog, so the adapter
        // must no longer receive key events after this call.
        this.dialog = null;
    }
}
