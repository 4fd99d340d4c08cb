/*
 * Builds the account section for self-hosted Bitbucket. It uses the BITBUCKET_SERVER credentials
 * type on the shared base panel and reports account additions to analytics as
 * BIT_BUCKET_ENTERPRISE.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.GitProviderType;
import com.welvitro.analytics.impl.events.integrations.git.account.AddGitProviderAccountEvent;
import com.welvitro.ready.ui.style.PreferenceStyle;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;

public class BitbucketServerProfilePanel extends GitProfileBasePanel {
    private static final String TITLE = "Bitbucket Data Center / Server";

    /**
     * The constructor is package-private, so only code in this package, such as
     * GitManageAccountPanel, can create this section.
     */
    BitbucketServerProfilePanel() {
        super(TITLE, CredentialsType.BITBUCKET_SERVER);
        setBackground(PreferenceStyle.MAIN_PANEL_BACKGROUND);
    }

    @Override
    protected void sendAddAccountAnalytics(TestConnectionResult testConnectionResult) {
        // Only a SUCCESS result is reported as a successful addition. A null or any other result
        // counts as failed.
        Analytics.getAnalyticsManager().trackEvent(new AddGitProviderAccountEvent(testConnectionResult == TestConnectionResult.SUCCESS,
                GitProviderType.BIT_BUCKET_ENTERPRISE));
    }
}
