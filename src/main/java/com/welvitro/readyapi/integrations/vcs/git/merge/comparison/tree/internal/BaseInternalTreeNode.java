/*
 * Base for internal merge tree nodes: it holds the comparison State, the chosen MergeState and a
 * cached visibility, and filters children for Swing. fillResult picks a side per node from its
 * state and recurses. The child views (count, index, enumeration, child at) all go through
 * getFilteredChildren, while add and remove work on the full child vector. Visibility is computed
 * once and never reset, so state changes after the first isNodeShownToUser call do not change what
 * is shown.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.internal;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.MergeState;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree.MergeTreeNode;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public abstract class BaseInternalTreeNode extends DefaultMutableTreeNode implements MergeTreeNode {
    /**
     * setState ignores null, so a null argument keeps the current state.
     */
    protected State state = State.SAVED;
    // cached visibility: -1 until computed, otherwise greater than zero when shown
    private int isNodeShownToUser = -1;
    private MergeState mergeState = MergeState.NONE;

    @Override
    public void fillResult(boolean mergeIfPossible) {
        // Example with mergeIfPossible true: CHANGED_THEIRS applies theirs and CONFLICT resets to
        // NONE. With false, only SAVED applies ours and every other state resets to NONE.
        State state = getState();
        if (mergeIfPossible) {
            switch (state) {
                case SAVED:
                case CHANGED_OURS:
                case ADDED_OURS:
                case REMOVED_OURS:
                    applyOurs();
                    break;
                case CHANGED_THEIRS:
                case ADDED_THEIRS:
                case REMOVED_THEIRS:
                    applyTheirs();
                    break;
                default:
                    applyBase();
                    break;
            }
        } else {
            switch (state) {
                case SAVED:
                    applyOurs();
                    break;
                default:
                    applyBase();
                    break;
            }
        }

        // children of a removed node are not merged separately
        if (mergeIfPossible && (state == State.REMOVED_OURS || state == State.REMOVED_THEIRS)) return;

        // Recursion walks the full child vector, not the filtered view, and a child that is not a
        // MergeTreeNode throws ClassCastException.
        getChildren().stream().map(i -> (MergeTreeNode) i).forEach(i -> i.fillResult(mergeIfPossible));
    }

    @Override
    public State getState() {
        return state;
    }

    void setState(State state) {
        if (state != null) {
            this.state = state;
        }
    }

    @Override
    public MergeState getMergeState() {
        return mergeState;
    }

    @Override
    public boolean isNodeShownToUser() {
        // Container: the number of filtered children; leaf: 1 only for CONFLICT. Example: a
        // container whose only child is a conflicting leaf caches 1 and is shown.
        if (isNodeShownToUser < 0) {
            if (isContainerNode()) {
                isNodeShownToUser = getFilteredChildren().size();
            } else {
                isNodeShownToUser = shouldDisplayNodeWithState(getState()) ? 1 : 0;
            }
        }
        if (isNodeShownToUser > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isContainerNode() {
        // Whether a node is a container follows the allowsChildren flag, not whether it has
        // children.
        return getAllowsChildren();
    }

    public Vector<TreeNode> getChildren() {
        // DefaultMutableTreeNode leaves children null until the first insert, so the vector is
        // created here on demand.
        if (children == null) {
            children = new Vector<TreeNode>();
        }
        return children;
    }

    protected List<BaseInternalTreeNode> getFilteredChildren() {
        List<BaseInternalTreeNode> nodes = getChildren().stream().map(BaseInternalTreeNode.class::cast).collect(Collectors.toList());
        // A conflicting child makes every leaf sibling visible, so the conflict is shown with its
        // context; containers still need shown children of their own.
        boolean conflictOnThisLevel = nodes.stream().anyMatch(i -> i.getState() == State.CONFLICT);
        return nodes.stream()
                .filter(i -> i.isNodeShownToUser() || conflictOnThisLevel && !i.isContainerNode())
                .collect(Collectors.toUnmodifiableList());
    }

    @Override
    public Enumeration<TreeNode> children() {
        return Collections.enumeration(getFilteredChildren().stream().collect(Collectors.toUnmodifiableList()));
    }

    @Override
    public int getChildCount() {
        return getFilteredChildren().size();
    }

    @Override
    public TreeNode getChildAt(int index) {
        return getFilteredChildren().get(index);
    }

    @Override
    public int getIndex(TreeNode aChild) {
        return getFilteredChildren().indexOf(aChild);
    }

    /**
     * When newChild already belongs here, insert first removes it, shrinking the vector by one;
     * the subtraction keeps the index in range so the child lands at the end.
     */
    @Override
    public void add(MutableTreeNode newChild) {
        // The inherited add counts only the shown children; the new child goes after all of them.
        insert(newChild, getChildren().size() - (newChild != null && newChild.getParent() == this ? 1 : 0));
    }

    @Override
    public void remove(MutableTreeNode aChild) {
        // The inherited remove looks the child up among the shown children only.
        getChildren().removeElementAt(getChildren().indexOf(aChild));
        aChild.setParent(null);
    }

    private boolean shouldDisplayNodeWithState(State state) {
        if (state == State.CONFLICT) {
            return true;
        }
        return false;
    }

    /**
     * The apply methods only record the choice; fillResult decides which of them runs for each
     * state.
     */
    @Override
    public void applyOurs() {
        mergeState = MergeState.OURS;
    }

    @Override
    public void applyTheirs() {
        mergeState = MergeState.THEIRS;
    }

    @Override
    public void applyBase() {
        mergeState = MergeState.NONE;
    }
}
