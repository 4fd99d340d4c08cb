/*
 * Supplies a ready-made ConfirmationDialog for discarding changes when switching branch, with its
 * title, question, subtitle and button label all looked up from the class's message bundle.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs;

import com.eviware.soapui.support.MessageSupport;

public class DiscardChangesOnSwitchBranchConfirmationDialog {
    /**
     * The four strings are resolved once when the class loads, and every build() reuses them.
     */
    private final static MessageSupport messages = MessageSupport.getMessages(DiscardChangesOnSwitchBranchConfirmationDialog.class);
    private static final String TITLE = messages.get("DiscardChangesOnSwitchBranchConfirmationDialog.Title");
    private static final String TEXT = messages.get("DiscardChangesOnSwitchBranchConfirmationDialog.Question");
    private static final String CONFIRM_BUTTON_TEXT = messages.get("DiscardChangesOnSwitchBranchConfirmationDialog.Continue.Button");

    private static final String SUB_TITLE = messages.get("DiscardChangesOnSwitchBranchConfirmationDialog.SubTitle");

    /**
     * Returns a new, not yet visible dialog on each call; the caller shows it and then reads
     * isConfirmed().
     */
    public static ConfirmationDialog build() {
        return new ConfirmationDialog.ConfirmationDialogBuilder(
                TITLE,
                TEXT,
                CONFIRM_BUTTON_TEXT
        ).withSubTitleField(SUB_TITLE
        ).build();
    }
}
