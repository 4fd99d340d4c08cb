/*
 * Static helpers for the merge-conflicts dialog: one maps a merge state to the tree it comes from,
 * the other maps a tree to the background color of its conflict rows.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.tools;

import com.welvitro.readyapi.integrations.vcs.git.merge.comparison.algorithm.MergeState;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.MergeConflictTreeProperties;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees.component.TreeType;

import java.awt.Color;

public class MergeConflictsDialogTools {

    /**
     * OURS maps to LOCAL and THEIRS to REMOTE; every other state falls to the RESULT default. A
     * null state throws NullPointerException at the switch.
     */
    public static TreeType getMergeSourceTreeType(MergeState mergeState) {
        TreeType treeType = TreeType.RESULT;
        switch (mergeState) {
            case OURS:
                treeType = TreeType.LOCAL;
                break;
            case THEIRS:
                treeType = TreeType.REMOTE;
                break;
            default:
                break;
        }
        return treeType;
    }

    /**
     * RESULT rows use the base color and REMOTE rows the remote color; LOCAL, like any other type,
     * keeps the local default.
     */
    public static Color getConflictRowBackgroundColor(TreeType treeType) {
        Color backgroundColor = MergeConflictTreeProperties.LOCAL_CONFLICT_ROW_BACKGROUND_COLOR;
        switch (treeType) {
            case RESULT:
                backgroundColor = MergeConflictTreeProperties.BASE_CONFLICT_ROW_BACKGROUND_COLOR;
                break;
            case REMOTE:
                backgroundColor = MergeConflictTreeProperties.REMOTE_CONFLICT_ROW_BACKGROUND_COLOR;
                break;
            default:
                break;
        }
        return backgroundColor;
    }
}
