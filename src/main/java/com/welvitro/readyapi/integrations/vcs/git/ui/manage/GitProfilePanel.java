/*
 * Configures the base profile panel for plain Git. New accounts are created through the HTTPS
 * credentials type, while the account list accepts both HTTPS and SSH credentials. Its connection
 * test adds a remote check against the first repository stored for the credentials, and the
 * add-account analytics event records whether the test succeeded.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.account.AddGenericGit;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.PreferenceStyle;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.GitRepositoryStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;

import java.util.List;
import java.util.UUID;

public class GitProfilePanel extends GitProfileBasePanel {
    private static final MessageSupport messages = MessageSupport.getMessages(GitProfilePanel.class);

    private static final String TITLE = "Git";

    public GitProfilePanel() {
        super(TITLE, CredentialsType.GIT_HTTPS);
        setBackground(PreferenceStyle.MAIN_PANEL_BACKGROUND);
    }

    @Override
    protected boolean supportsGitProvider(CredentialsType credentialsType) {
        // Widens the base check, which would accept only GIT_HTTPS, so SSH accounts also get rows.
        if (credentialsType == CredentialsType.GIT_HTTPS || credentialsType == CredentialsType.GIT_SSH) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public TestConnectionResult testConnection(UUID credentialsId) {
        super.testConnection(credentialsId);

        List<String> list = GitRepositoryStorage.instance().getRepositoryList(credentialsId);
        String remoteUrl = null;
        // Only the first stored repository URL is tried; with no stored repositories nothing is
        // contacted.
        if (list.size() > 0) {
            remoteUrl = list.get(0);
        }
        TestConnectionResult result = null;
        Credentials credentials = null;
        if (remoteUrl != null) {
            try {
                credentials = GitCredentialStorage.instance().getCredentials(credentialsId);
                // credentials is assigned before the command runs. So if only the remote test
                // fails, the log names the credentials' VCS; if reading the credentials itself
                // throws, it falls back to "Git".
                GitCommandHelper.testConnection(remoteUrl, credentials);
            } catch (GitException e) {
                String vcsName = "Git";
                if (credentials != null) {
                    vcsName = credentials.getType().getVcsName();
                }
                Logging.logError(e, messages.get("GitProfileBasePanel.ConnectedFailed.Message", vcsName));
                result = TestConnectionResult.FAILED;
            }
        }
        // result is set only on a GitException, so the outcome is SUCCESS both when the remote
        // answers and when no repository is stored.
        if (result == null) {
            result = TestConnectionResult.SUCCESS;
        }
        return result;
    }

    @Override
    protected void sendAddAccountAnalytics(TestConnectionResult result) {
        // The event flag is true only for SUCCESS; any other result counts as false.
        Analytics.getAnalyticsManager().trackEvent(new AddGenericGit(result == TestConnectionResult.SUCCESS));
    }
}
