/*
 * Holds the user-visible strings for the merge conflicts dialog. The title template takes a
 * project name, and the resolved template takes a resolved count and a total count through
 * String.format.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts;

public interface MergeConflictsDialogMessages {
    String DIALOG_TITLE = "Merge Conflicts";
    String DIALOG_TITLE_TEMPLATE = "Merge Conflicts for %s";
    String DIALOG_CONFIRMATION_BUTTON = "Confirm Changes";
    String CONFLICT_RESOLVED_TEXT_TEMPLATE = "%s of %s conflicts resolved";

    String YOURS_TREE_TITLE = "Yours";
    String RESULT_TREE_TITLE = "Result";
    String THEIRS_TREE_TITLE = "Theirs";
    String ACTION_MERGE_ALL_TEXT = "Merge All";
    String ACTION_MERGE_AND_NEXT_TEXT = "Merge & Next";
}
