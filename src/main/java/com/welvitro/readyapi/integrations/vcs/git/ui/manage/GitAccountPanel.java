/*
 * Shows one stored Git account inside a provider section and carries out the edit, test and forget
 * actions for it. Each action re-reads the credentials from GitCredentialStorage by id instead of
 * keeping a copy. It then works with the owning GitProfileBasePanel: connection tests for
 * non-simple types run through it, its status icons are hidden before a result is applied, and a
 * forgotten account is removed from it. Enterprise credentials get an extra label showing the
 * endpoint, which is refreshed after an edit.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.GitProviderType;
import com.welvitro.analytics.impl.events.integrations.git.account.EditAccountEvent;
import com.welvitro.analytics.impl.events.integrations.git.account.ForgetAccount;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.common.ui.AccountPanel;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.GitRepositoryStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.AuthHelper;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsTools;
import com.welvitro.readyapi.integrations.vcs.git.auth.EnterpriseProviderCredentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.ui.GitTestConnectionDialog;
import com.welvitro.soapui.ui.components.FontFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class GitAccountPanel extends AccountPanel<Credentials> {
    private static final String EDIT_ACCOUNT_DIALOG_TITLE = "Edit Account";
    /**
     * The first placeholder takes the provider's VCS name and the second takes the bold name from
     * getBoldName. For example, account ci-bot becomes "... account <b>ci-bot</b> may be connected
     * ...".
     */
    private static final String EDIT_ACCOUNT_DIALOG_MESSAGE = "The %s account %s may be connected to remote" +
            " repositories. Updating these credentials could break existing connections." +
            " Are you sure you want to continue?";
    private static final String EDIT_ACCOUNT_DIALOG_ACTION_BUTTON = "Continue";

    private final GitProfileBasePanel gitProfileBasePanel;

    /**
     * Set only by createAdditionalInfoPanel for EnterpriseProviderCredentials. updateAccountPanel
     * writes to it only under the same type check.
     */
    private JLabel endpointLabel;

    public GitAccountPanel(UUID credentialsId, GitProfileBasePanel gitProfileBasePanel) {
        // The base panel is given the profile section's notification-area panel rather than the
        // section itself.
        super(credentialsId, gitProfileBasePanel.getPanelWithNotificationArea());
        this.gitProfileBasePanel = gitProfileBasePanel;
    }

    @Override
    protected JPanel createAdditionalInfoPanel(Credentials credentials) {
        // Credentials of any other kind fall back to the base class's info panel.
        if (credentials instanceof  EnterpriseProviderCredentials) {
            JPanel panel = new JPanel(new MigLayout("", "0[]0", "0[]0"));
            panel.setOpaque(false);
            endpointLabel = new JLabel(credentials.getEndpoint());
            endpointLabel.setFont(FontFactory.createRegular());
            endpointLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
            panel.add(endpointLabel);
            return panel;
        }
        return super.createAdditionalInfoPanel(credentials);
    }

    @Override
    protected Credentials getCredentials(UUID credentialsId) {
        return GitCredentialStorage.instance().getCredentials(credentialsId);
    }

    @Override
    protected void editAccount(UUID credentialsId) {
        Credentials credentials = getCredentials(credentialsId);
        GitProviderType gitProviderType = CredentialsTools.getGitProviderType(credentials);
        // The edit event is tracked before the confirmation dialog opens, so it is sent even if
        // the user then declines.
        Analytics.getAnalyticsManager().trackEvent(new EditAccountEvent(gitProviderType));

        AuthHelper authHelper = new AuthHelper();
        boolean accountWasEdit = authHelper.editAccount(EDIT_ACCOUNT_DIALOG_TITLE,
                String.format(EDIT_ACCOUNT_DIALOG_MESSAGE,
                        credentials.getType().getVcsName(),
                        getBoldName(credentials.getName())),
                credentialsId,
                EDIT_ACCOUNT_DIALOG_ACTION_BUTTON,
                gitProviderType.getName());
        // Only a confirmed edit refreshes the name, endpoint and connection status. A declined
        // edit leaves the panel unchanged.
        if (accountWasEdit) {
            updateAccountPanel(credentialsId);
        }
    }

    @Override
    protected TestConnectionResult testConnection(UUID credentialsId) {
        Credentials credentials = getCredentials(credentialsId);
        // Simple credential types are tested in their own dialog, and this method returns null
        // rather than a result. Other types are tested by the profile panel, and its result is
        // returned.
        if (credentials.getType().isSimple()) {
            GitTestConnectionDialog gitTestConnectionDialog = new GitTestConnectionDialog(credentialsId);
            gitTestConnectionDialog.setVisible(true);
            return null;
        } else {
            return gitProfileBasePanel.testConnection(credentialsId);
        }
    }

    @Override
    protected void forgetAccount(UUID credentialsId) {
        Credentials credentials = getCredentials(credentialsId);
        GitProviderType gitProviderType = CredentialsTools.getGitProviderType(credentials);
        // Tracked at the start with a true flag, before the projects are checked or any
        // confirmation is asked for.
        Analytics.getAnalyticsManager().trackEvent(new ForgetAccount(true, gitProviderType));

        List<? extends Project> projectsList = ApplicationEnvironment.getWorkspace().getProjectList();
        List<Project> projectWithCredentials = new LinkedList<>();

        GitRepositoryStorage repoStorage = GitRepositoryStorage.instance();
        VcsIntegration integration = GitIntegration.INSTANCE;

        // Collects the projects that would lose their link: composite projects with the Git
        // integration active whose remote URL GitRepositoryStorage maps to this credentials id.
        // For example, if two composite projects point at URLs stored under this id and a third
        // project is not composite, the warning caption gets the count 2.
        for (Project project : projectsList) {
            if(((WsdlProjectPro) project).isComposite() && integration.isActivatedFor((WsdlProjectPro) project)) {
                String repoUrl = GitCommandHelper.getRemoteRepositoryUrl((WsdlProjectPro) project);
                // A project without a remote URL is skipped before the storage lookup.
                if (repoUrl != null && credentialsId.equals(repoStorage.getCredentialId(repoUrl))) {
                    projectWithCredentials.add(project);
                }
            }
        }

        // Confirmation is asked only when some project uses the account. Otherwise the account is
        // removed at once.
        if(projectWithCredentials.size() > 0) {
            DeleteAccountWarningDialog dialog = new DeleteAccountWarningDialog(credentials.getName(),
                    projectWithCredentials.size());
            dialog.setVisible(true);
            // Only Continue reaches this branch. The credentials are deleted first, then each
            // collected project is disconnected from its remote repository.
            if (!dialog.isCancelled()) {
                removeAccount(credentialsId);
                for (Project project : projectWithCredentials) {
                    integration.disconnectFromRemoteRepository((WsdlProjectPro) project);
                }
            }
        }
        else {
            removeAccount(credentialsId);
        }
    }

    @Override
    protected void applyTestConnectionResult(TestConnectionResult result) {
        // The profile panel's status icons are hidden before every result is applied, including
        // the results from testConnectionAfterAccountChanged.
        gitProfileBasePanel.hideStatusIcons();
        super.applyTestConnectionResult(result);
    }

    private String getBoldName(String name) {
        // Wraps the name in bold tags for the edit confirmation message; for example, ci-bot
        // becomes <b>ci-bot</b>.
        return new StringBuilder("<b>").append(name).append("</b>").toString();
    }

    private void removeAccount(UUID credentialsId) {
        // Notifications are hidden first, then the credentials are deleted from storage, and last
        // this panel is removed from its profile section.
        hideAllNotifications();
        GitCredentialStorage.instance().deleteCredentials(credentialsId);
        gitProfileBasePanel.removeAccount(this);
    }

    private void updateAccountPanel(UUID credentialsId) {
        Credentials modifiedCredentials = getCredentials(credentialsId);
        setUserName(modifiedCredentials.getName());
        if (modifiedCredentials instanceof EnterpriseProviderCredentials) {
            endpointLabel.setText(modifiedCredentials.getEndpoint());
        }
        testConnectionAfterAccountChanged(credentialsId);
    }

    /**
     * Always tests through the profile panel, whatever the credentials type. The result is shown
     * on this panel only for non-simple types but is returned in every case.
     */
    public TestConnectionResult testConnectionAfterAccountChanged(UUID credentialsId) {
        TestConnectionResult result = gitProfileBasePanel.testConnection(credentialsId);
        Credentials credentials = getCredentials(credentialsId);
        if (!credentials.getType().isSimple()) {
            applyTestConnectionResult(result);
        }
        return result;
    }
}
