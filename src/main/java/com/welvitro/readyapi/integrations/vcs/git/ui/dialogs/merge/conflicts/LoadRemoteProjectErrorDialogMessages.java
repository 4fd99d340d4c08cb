/*
 * Holds the fixed English texts of LoadRemoteProjectErrorDialog as interface constants, which are
 * implicitly public, static and final.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts;

public interface LoadRemoteProjectErrorDialogMessages {
    String TITLE_BAR = "Unable to Load Remote Project";
    String TITLE = "We are unable to load the remote project";
    /**
     * Wrapped in html tags so the JLabel renders the br breaks; the button name quoted in the text
     * must stay in step with CONFIRMATION_BUTTON.
     */
    String TEXT = "<html>The remote project contains issues that cannot be automatically resolved. " +
            "In order to successfully merge with the local project, it is recommended that you address these issues separately." +
            "<br>" +
            "<br>" +
            "By clicking “Continue & Merge”, these projects will be merged using the local version to resolve conflicts. However, doing so may result in lost work in the remote project.</html>";
    String CONFIRMATION_BUTTON = "Continue & Merge";
}
