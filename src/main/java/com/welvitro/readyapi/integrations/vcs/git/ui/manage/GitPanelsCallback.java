/*
 * Callbacks an account panel uses to test an account's connection or remove itself.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.welvitro.readyapi.integrations.common.TestConnectionResult;

import java.util.UUID;

public interface GitPanelsCallback {
    TestConnectionResult testConnection(UUID accountId);
    void removeAccount(AccountPanel currentPanel);
}
