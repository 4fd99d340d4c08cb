/*
 * Callback contract for a node merge action at a row and for row selection, each naming its tree.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component;

import javax.swing.tree.TreeNode;

public interface TreeMergeActionListener {

    void mergeNodeEvent(MergeConflictTree commitTree, TreeNode node, int rowIdx);

    void onTreeRowSelection(MergeConflictTree commitTree, int rowIdx);
}
