/*
 * Contract for merge tree nodes: the apply methods pick one side for a node, fillResult picks
 * sides over a subtree, and the two flags decide what is displayed.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.comparison.tree;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.MergeState;
import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.State;

import javax.swing.Icon;

public interface MergeTreeNode {
    void applyOurs();

    void applyTheirs();

    void applyBase();

    Icon getIcon();

    void fillResult(boolean mergeIfPossible);

    State getState();

    MergeState getMergeState();

    boolean isNodeShownToUser();

    boolean isContainerNode();
}
