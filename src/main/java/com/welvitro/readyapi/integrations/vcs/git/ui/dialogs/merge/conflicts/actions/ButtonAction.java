/*
 * Names each operation a merge-conflicts toolbar can report: conflict navigation, merging from
 * local or remote, undo and redo.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.actions;

/**
 * Buttons actions enum
 */
public enum ButtonAction {
    GOTO_PREVIOUS_COFLICT,
    GOTO_NEXT_COFLICT,
    MERGE_ALL_FROM_LOCAL,
    MERGE_CURRENT_FROM_LOCAL_AND_GOTO_FORWARD,
    MERGE_CURRENT_FROM_REMOTE_AND_GOTO_FORWARD,
    MERGE_ALL_FROM_REMOTE,
    UNDO,
    REDO;
}
