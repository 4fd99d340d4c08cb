/*
 * Builds the account section for the Bitbucket Cloud provider. It hands its title and the
 * BITBUCKET credentials type to the shared base panel and paints the preference background. Each
 * account addition is reported to analytics under BIT_BUCKET.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.GitProviderType;
import com.welvitro.analytics.impl.events.integrations.git.account.AddGitProviderAccountEvent;
import com.welvitro.ready.ui.style.PreferenceStyle;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;

public class BitbucketProfilePanel extends GitProfileBasePanel {
    private static final String TITLE = "Bitbucket Cloud";

    public BitbucketProfilePanel() {
        super(TITLE, CredentialsType.BITBUCKET);
        setBackground(PreferenceStyle.MAIN_PANEL_BACKGROUND);
    }

    @Override
    protected void sendAddAccountAnalytics(TestConnectionResult testConnectionResult) {
        // The success flag is true only for SUCCESS. Any other result, null included, is reported
        // as a failed addition.
        Analytics.getAnalyticsManager().trackEvent(new AddGitProviderAccountEvent(testConnectionResult == TestConnectionResult.SUCCESS,
                GitProviderType.BIT_BUCKET));
    }
}
