/*
 * Builds the confirmation dialog shown when pulling remote changes would create merge conflicts.
 * It asks the user whether to continue and resolve them, using fixed text and a subtitle.
 */
package com.welvitro.readyapi.integrations.vcs.git.merge.strategy;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.ConfirmationDialog;

public class MergeConflictsConfirmationDialog {

    private static final String TITLE = "Merge Conflicts";
    private static final String TEXT = "There are remote updates that conflict with your current project.<br/>" +
            "Would you like to resolve these conflicts?";

    private static final String CONFIRM_BUTTON_TEXT = "Continue";
    private static final String SUB_TITLE = "Pulling Changes Will Create Conflicts";

    /**
     * Both sizes pass through ScreenHelper scaling once, when the class is loaded, so later
     * dialogs reuse those values.
     */
    private static final int questionTextSize = ScreenHelper.getScaledValue(14);
    private static final int subTitleSize = ScreenHelper.getScaledValue(16);

    public static ConfirmationDialog build() {

        // Each call creates a new dialog through the builder, with regular fonts at the scaled
        // question and subtitle sizes; nothing is cached between calls.
        return new ConfirmationDialog.ConfirmationDialogBuilder(TITLE, TEXT, CONFIRM_BUTTON_TEXT)
                .withSubTitleField(SUB_TITLE)
                .withQuestionTextFont(GlobalStyles.Fonts.createRegular(questionTextSize))
                .withSubTitleFont(GlobalStyles.Fonts.createRegular(subTitleSize))
                .build();
    }
}
