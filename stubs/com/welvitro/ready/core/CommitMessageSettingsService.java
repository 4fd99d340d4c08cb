package com.welvitro.ready.core;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the Git settings of
 * the commit message. The last message is kept unless the settings say to clear it after a push.
 */
public class CommitMessageSettingsService {
    static final String CLEAR_COMMIT_MESSAGE_AFTER_PUSH = "VcsSettings@clearCommitMsgAfterPush";
    static final String LAST_COMMIT_MESSAGE = "VcsSettings@lastCommitMsg";

    public boolean shouldKeepPreviousCommitMessage() {
        return !ApplicationEnvironment.getSettings().getBoolean(CLEAR_COMMIT_MESSAGE_AFTER_PUSH, true);
    }

    public String getPreviousCommitMessage() {
        return ApplicationEnvironment.getSettings().getString(LAST_COMMIT_MESSAGE, "");
    }
}
