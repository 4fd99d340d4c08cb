package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import java.util.UUID;

/**
 * Lets account rows ask their owning section to test or remove them.
 */
public interface GitPanelsCallback {
    GitProfileBasePanel.TestConnectionResult testConnection(UUID accountId);
    void removeAccount(AccountPanel currentPanel);
}
