/*
 * Shows one Git profile section: a title, a header holding either a connect button or an
 * add-account button, and a list of account rows for the stored credentials this profile supports.
 * updateAccountsList rebuilds the rows from GitCredentialStorage, filtered through
 * supportsGitProvider, and updateHeaderControls then picks the header button and shows the account
 * area only when at least one row exists. Both header actions run addAccount. It asks the provider
 * for this profile's credentials type to create an account, adds a row for it, tests it, and
 * passes the result to the subclass's sendAddAccountAnalytics. Each row is given this panel as its
 * owner when it is created.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.PreferenceStyle;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.common.ui.manage.account.PanelWithNotificationArea;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

abstract class GitProfileBasePanel extends JPanel {
    private static final MessageSupport messages = MessageSupport.getMessages(GitProfileBasePanel.class);
    private static final Icon PLUS_ICON = SVGCollectionManager.getOrCreateImage("/add_sienna.svg", SVGIconState.DEFAULT);

    private final CredentialsType type;
    /**
     * Holds one GitAccountPanel per account; its component count decides which header button is
     * shown and whether the account area is visible.
     */
    private final JPanel accountsPanel;
    private final JPanel controlsArea;
    /**
     * Wraps accountsPanel and is hidden while there are no account rows.
     */
    private final PanelWithNotificationArea panelWithNotificationArea;
    /**
     * Both buttons are created by addControlsToHeader during construction; updateHeaderControls
     * dereferences them, so an override of addControlsToHeader must still assign them.
     */
    private Button addAccountButton;
    private Button connectButton;

    protected GitProfileBasePanel(String profileName, CredentialsType type) {
        super();
        this.setBorder(BorderFactory.createEmptyBorder());
        // Two columns: the title sits on the left, the controls area is pushed to the right edge,
        // and the notification area below spans both.
        this.setLayout(new MigLayout("wrap 2, hidemode 1","0[]push[]0","0[]8[]0"));
        //Profile name.
        JLabel titleLabel = new JLabel(profileName);
        titleLabel.setFont(FontFactory.createSemibold(16));
        titleLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        this.add(titleLabel);

        controlsArea = new JPanel(new MigLayout("hidemode 1", "0[]0", "0[]0[]0"));
        // Runs before type is assigned at the end of the constructor, so addControlsToHeader and
        // any override of it must not read type.
        addControlsToHeader(controlsArea);
        this.add(controlsArea);

        //Warning area
        panelWithNotificationArea = new PanelWithNotificationArea("0[]0");
        accountsPanel = new JPanel(new MigLayout("hidemode 1,wrap 1","0[grow,fill]0","0[]8"));
        panelWithNotificationArea.add(accountsPanel);
        this.add(panelWithNotificationArea, "span 2, growx");

        this.type = type;
        setPanelsBackground(PreferenceStyle.MAIN_PANEL_BACKGROUND);
    }

    public void setPanelsBackground(Color background) {
        super.setBackground(background);
        controlsArea.setBackground(background);
        accountsPanel.setBackground(background);
    }

    /**
     * Rebuilds every row from storage instead of updating rows in place. It needs a parent
     * container, since getParent() is revalidated without a null check.
     */
    public void updateAccountsList() {
        panelWithNotificationArea.showNotification(null);
        accountsPanel.removeAll();
        Collection<UUID> credentialsIds = GitCredentialStorage.instance()
                .getFilteredCredentialsIdList(x -> x.getValue() != null && supportsGitProvider(x.getValue().getType()));
        for (UUID id : credentialsIds) {
            internalAddAccount(id);
        }
        updateHeaderControls();
        getParent().revalidate();
    }

    public PanelWithNotificationArea getPanelWithNotificationArea() {
        return panelWithNotificationArea;
    }

    /**
     * Used by addAccount: the new row runs its own connection test, and that result is what the
     * analytics event reports.
     */
    protected TestConnectionResult createAccountPanel(UUID credentialsId) {
        GitAccountPanel accountPanel = internalAddAccount(credentialsId);
        return accountPanel.testConnectionAfterAccountChanged(credentialsId);
    }

    /**
     * Appends the row to the end of the list. The parent is revalidated so the enclosing layout
     * grows, which requires this panel to already be in a container.
     */
    GitAccountPanel internalAddAccount(UUID credentialsId) {
        GitAccountPanel accountPanel = new GitAccountPanel(credentialsId, this);
        accountsPanel.add(accountPanel);
        updateUI();
        getParent().revalidate();
        return accountPanel;
    }

    public TestConnectionResult testConnection(UUID credentialsId) {
        Credentials credentials = null;
        TestConnectionResult result;
        try {
            try {
                // Providers that do not implement a connection test throw
                // UnsupportedOperationException, which is swallowed so they count as SUCCESS; only
                // a GitException yields FAILED and is logged.
                ProviderFactory.createProvider(credentialsId).testConnection(credentialsId);
            } catch (UnsupportedOperationException ignored) {
            }
            result = TestConnectionResult.SUCCESS;
        } catch (GitException e) {
            String vcsName = "Git";
            if (credentials != null) {
                vcsName = credentials.getType().getVcsName();
            }
            Logging.logError(e, messages.get("GitProfileBasePanel.ConnectedFailed.Message", vcsName));
            result = TestConnectionResult.FAILED;
        }
        return result;
    }

    /**
     * Matches rows by equals and refreshes the header afterwards, so removing the last row brings
     * back the connect button and hides the account area.
     */
    public void removeAccount(GitAccountPanel item) {
        for (int i = 0; i < accountsPanel.getComponentCount(); i++) {
            if (accountsPanel.getComponent(i).equals(item)) {
                accountsPanel.remove(i);
            }
        }
        updateHeaderControls();
        revalidate();
    }

    /**
     * Clears the status icon of every account row and skips any other component in the list.
     */
    public void hideStatusIcons() {
        for (Component panel : accountsPanel.getComponents()) {
            if (panel instanceof GitAccountPanel) {
                ((GitAccountPanel) panel).setStatusIcon(null);
            }
        }
    }

    /**
     * Example: with zero rows, connect is shown while add-account and the account area are hidden;
     * with one or more rows it is the reverse.
     */
    protected void updateHeaderControls() {
        if (accountsPanel.getComponentCount() > 0) {
            addAccountButton.setVisible(true);
            connectButton.setVisible(false);
            panelWithNotificationArea.setVisible(true);
        } else {
            addAccountButton.setVisible(false);
            connectButton.setVisible(true);
            panelWithNotificationArea.setVisible(false);
        }
    }

    protected void addControlsToHeader(JPanel headerPanel) {
        connectButton = ButtonFactory.createPreferenceButton().withXSSize().withAction(new ConnectAction());
        headerPanel.add(connectButton);

        addAccountButton = ButtonFactory.createPreferenceButton().withXSSize().withAction(new AddAccountAction());
        addAccountButton.setIcon(PLUS_ICON);
        // Starts hidden, so a fresh panel shows only the connect button until updateHeaderControls
        // finds rows.
        addAccountButton.setVisible(false);
        headerPanel.add(addAccountButton);
    }

    /**
     * Accepts only the exact type given to the constructor; subclasses can widen this.
     */
    protected boolean supportsGitProvider(CredentialsType gitProviderType) {
        if (gitProviderType == type) {
            return true;
        } else {
            return false;
        }
    }

    protected void addAccount() {
        // A null id means the provider added no account. In that case no row is created and no
        // analytics event is sent.
        UUID uuid = ProviderFactory.createProvider(type).addAccount();
        if (uuid == null) {
            return;
        }
        TestConnectionResult result = createAccountPanel(uuid);
        sendAddAccountAnalytics(result);
    }

    /**
     * Receives the connection test result of a newly added account.
     */
    protected abstract void sendAddAccountAnalytics(TestConnectionResult result);

    private void performConnect() {
        addAccount();
    }

    private void performAddAccount() {
        addAccount();
    }

    class ConnectAction extends AbstractAction {
        ConnectAction() {
            super(messages.get("GitProfileBasePanel.Connect.Button.Caption"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            performConnect();
            // Called after adding so the header switches from connect to add-account once the
            // first row exists.
            updateHeaderControls();
        }
    }

    class AddAccountAction extends AbstractAction {
        AddAccountAction() {
            super(messages.get("GitProfileBasePanel.AddAccount.Button.Caption"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            performAddAccount();
            updateHeaderControls();
        }
    }
}
