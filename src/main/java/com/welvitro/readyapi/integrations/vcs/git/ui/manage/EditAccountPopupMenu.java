/*
 * Offers Edit and Forget actions for one AccountPanel in a small popup window. Edit records an
 * analytics event, hides the popup, asks AuthHelper to re-edit the account behind a warning dialog
 * that names the VCS and the account, and refreshes the panel only if the edit succeeded. Forget
 * looks for workspace projects linked to the account through their remote URL; with none, it
 * removes the account at once, otherwise it shows a warning with the count. If the user confirms,
 * it removes the account first and then disconnects each linked project from its remote
 * repository.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.account.EditAccount;
import com.welvitro.analytics.impl.events.integrations.git.account.ForgetAccount;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.GitRepositoryStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.AuthHelper;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.popupmenu.PopupMenu;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class EditAccountPopupMenu extends PopupMenu {
    private final static MessageSupport messages = MessageSupport.getMessages(EditAccountPopupMenu.class);
    private final static String popupMenuName = "EditAccountPopupMenu";
    private final AccountPanel accountPanel;
    private JPanel contentPanel;

    public EditAccountPopupMenu(Window owner, AccountPanel accountPanel) {
        super(owner);
        this.accountPanel = accountPanel;
        // The window name is the fixed string "EditAccountPopupMenu".
        this.setName(popupMenuName);
        build();
    }

    protected void build() {
        contentPanel = new JPanel();

        contentPanel.setBorder(BorderFactory.createLineBorder(GlobalStyles.defaultBorderColor()));
        // A single column with both buttons stacked and stretched to full width, with 16px margins
        // and 8px between them.
        contentPanel.setLayout(new MigLayout("wrap 1", "16[grow,fill]16", "16[]8[]16"));
        contentPanel.add(ButtonFactory
                .createWhiteButton()
                .withAction(new EditAccountAction()));
        contentPanel.add(ButtonFactory
                .createWhiteButton()
                .withAction(new ForgetAccountAction()));

        setContentPane(contentPanel);
        pack();
    }

    @Override
    public JPanel getContentPanel() {
        return contentPanel;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(180, 90);
    }

    class EditAccountAction extends AbstractAction {
        EditAccountAction() {
            super(messages.get("EditAccountPopupMenu.Action.Edit"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Analytics.getAnalyticsManager().trackEvent(new EditAccount());

            // The account id and its credentials come from the panel at click time, so a re-edited
            // account is read in its current state.
            UUID accountId = accountPanel.getAccountId();
            Credentials credentials = GitCredentialStorage.instance().getCredentials(accountId);
            if (accountId == null) {
                return;
            }
            // The popup is hidden before the edit dialog is shown.
            EditAccountPopupMenu.this.setVisible(false);

            // The dialog message gets the credential type's VCS name and the account name in bold;
            // the call returns whether the account was actually edited.
            boolean edited = new AuthHelper().editAccount(
                    messages.get("EditAccountPopupMenu.WarningDialog.Title"),
                    messages.get("EditAccountPopupMenu.WarningDialog.Message",
                            credentials.getType().getVcsName(),
                            wrapInBold(credentials.getName())),
                    accountId,
                    messages.get("EditAccountPopupMenu.WarningDialog.ActionButton.Caption"),
                    credentials.getType().getVcsName());
            // The row is refreshed only when the user confirms in the dialog and the account is
            // edited.
            if (edited) {
                accountPanel.updateCredentials();
            }
        }

        /**
         * Wraps the text in HTML bold tags, e.g. "name" becomes "<b>name</b>".
         */
        private String wrapInBold(String message) {
            StringBuilder builder = new StringBuilder();
            builder.append("<b>").append(message).append("</b>");
            return builder.toString();
        }
    }

    class ForgetAccountAction extends AbstractAction {
        ForgetAccountAction() {
            super(messages.get("EditAccountPopupMenu.Action.Forget"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Analytics.getAnalyticsManager().trackEvent(new ForgetAccount(true));

            EditAccountPopupMenu.this.setVisible(false);
            UUID accountId = accountPanel.getAccountId();

            // Checks every project in the workspace to find the ones that use this account.
            List<? extends Project> projects = ApplicationEnvironment.getWorkspace().getProjectList();
            List<Project> projectsToDetach = new LinkedList<>();
            GitRepositoryStorage repositoryStorage = GitRepositoryStorage.instance();
            VcsIntegration vcs = GitIntegration.INSTANCE;
            for (Project pr : projects) {
                WsdlProjectPro project = (WsdlProjectPro) pr;
                // Only composite projects with Git activated are considered; a project with no
                // remote URL is skipped.
                if (project.isComposite() && vcs.isActivatedFor(project)) {
                    String url = GitCommandHelper.getRemoteRepositoryUrl(project);
                    if (url == null) {
                        continue;
                    }
                    // A project is linked when the repository storage maps its remote URL to this
                    // account's credential id.
                    if (accountId.equals(repositoryStorage.getCredentialId(url))) {
                        projectsToDetach.add(project);
                    }
                }
            }
            // When linked projects exist, the warning dialog gets the account name and the number
            // of projects; cancelling leaves both the account and the projects as they were.
            if (projectsToDetach.size() > 0) {
                Credentials credentials = GitCredentialStorage.instance().getCredentials(accountPanel.getAccountId());
                DeleteAccountWarningDialog warn = new DeleteAccountWarningDialog(credentials.getName(), projectsToDetach.size());
                warn.setVisible(true);
                if (warn.isCancelled()) {
                    return;
                }
                // The account is removed before the linked projects are disconnected below.
                accountPanel.removeAccount();
            }
            else {
                // With no linked projects the account is removed straight away, without a dialog,
                // and the disconnect loop is skipped.
                accountPanel.removeAccount();
                return;
            }

            // Each matched project is disconnected from its remote repository; this runs only
            // after the warning was confirmed.
            for (Project pr : projectsToDetach) {
                WsdlProjectPro project = (WsdlProjectPro) pr;
                vcs.disconnectFromRemoteRepository(project);
            }
        }
    }
}
