/*
 * Builds the account section for GitHub Enterprise. It passes the GITHUB_ENTERPRISE credentials
 * type to the shared base panel, sets the preference background and reports account additions to
 * analytics as GIT_HUB_ENTERPRISE.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.GitProviderType;
import com.welvitro.analytics.impl.events.integrations.git.account.AddGitProviderAccountEvent;
import com.welvitro.ready.ui.style.PreferenceStyle;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;

public class GitHubEnterpriseProfilePanel extends GitProfileBasePanel {
    private static final String TITLE = "GitHub Enterprise";

    /**
     * The constructor is package-private, so only code in this package, such as
     * GitManageAccountPanel, creates this section.
     */
    GitHubEnterpriseProfilePanel() {
        super(TITLE, CredentialsType.GITHUB_ENTERPRISE);
        setBackground(PreferenceStyle.MAIN_PANEL_BACKGROUND);
    }

    @Override
    protected void sendAddAccountAnalytics(TestConnectionResult testConnectionResult) {
        // An addition counts as successful only when the result is SUCCESS. A null result is
        // reported as false.
        Analytics.getAnalyticsManager().trackEvent(new AddGitProviderAccountEvent(testConnectionResult == TestConnectionResult.SUCCESS,
                GitProviderType.GIT_HUB_ENTERPRISE));
    }
}
