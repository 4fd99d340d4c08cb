/*
 * Builds the account section for GitHub.com. It passes the GITHUB credentials type to the shared
 * base panel, sets the preference background and reports each account addition to analytics as
 * GIT_HUB.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.GitProviderType;
import com.welvitro.analytics.impl.events.integrations.git.account.AddGitProviderAccountEvent;
import com.welvitro.ready.ui.style.PreferenceStyle;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;

public class GitHubProfilePanel extends GitProfileBasePanel {
    private static final String TITLE = "GitHub";

    public GitHubProfilePanel() {
        super(TITLE, CredentialsType.GITHUB);
        setBackground(PreferenceStyle.MAIN_PANEL_BACKGROUND);
    }

    @Override
    protected void sendAddAccountAnalytics(TestConnectionResult testConnectionResult) {
        // The flag is true only for a SUCCESS result. Every other value, null included, is sent as
        // a failed addition.
        Analytics.getAnalyticsManager().trackEvent(new AddGitProviderAccountEvent(testConnectionResult == TestConnectionResult.SUCCESS,
                GitProviderType.GIT_HUB));
    }
}
