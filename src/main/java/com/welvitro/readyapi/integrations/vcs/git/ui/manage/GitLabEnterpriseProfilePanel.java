/*
 * Builds the account section for self-hosted GitLab. It passes the GITLAB_ENTERPRISE credentials
 * type to the shared base panel and reports account additions to analytics as GIT_LAB_ENTERPRISE.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.GitProviderType;
import com.welvitro.analytics.impl.events.integrations.git.account.AddGitProviderAccountEvent;
import com.welvitro.ready.ui.style.PreferenceStyle;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;

public class GitLabEnterpriseProfilePanel extends GitProfileBasePanel {
    /**
     * Package-private, so only classes in this package can create the section; the title is passed
     * inline.
     */
    GitLabEnterpriseProfilePanel() {
        super("GitLab Enterprise", CredentialsType.GITLAB_ENTERPRISE);
        setBackground(PreferenceStyle.MAIN_PANEL_BACKGROUND);
    }

    @Override
    protected void sendAddAccountAnalytics(TestConnectionResult testConnectionResult) {
        // Only SUCCESS yields a true flag. A null or other result is reported as a failed
        // addition.
        Analytics.getAnalyticsManager().trackEvent(new AddGitProviderAccountEvent(testConnectionResult == TestConnectionResult.SUCCESS,
                GitProviderType.GIT_LAB_ENTERPRISE));
    }
}
