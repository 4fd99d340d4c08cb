/*
 * Shows one stored Git account as a bordered row: the account name, with the endpoint beneath it
 * for GitHub Enterprise credentials, a warning-icon slot, a Test Connection/Reconnect button pair
 * and an edit button. Every label value is re-read from GitCredentialStorage by accountId instead
 * of being cached, so updateCredentials shows the latest stored data. Connection results are
 * turned into visible state by updateConnectionStatus, which shows either the Test Connection or
 * the Reconnect button. The edit button opens an EditAccountPopupMenu, which calls back into
 * getAccountId, updateCredentials and removeAccount on this panel.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;
import com.welvitro.readyapi.integrations.vcs.git.ui.GitTestConnectionDialog;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jiconfont.icons.FontAwesome;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

class AccountPanel extends JPanel {
    private final static Color borderColor;
    private final static Icon editIcon;
    private final static int fontSize;

    static {
        borderColor = Color.decode("#D8DDE4");
        editIcon = IconFontSwing.buildIcon(FontAwesome.PENCIL, 14, Color.decode("#1F2834"));
        fontSize = 13;
    }

    private final Window window;
    /**
     * May be null; in that case the labels show placeholder text and removeAccount skips the
     * storage delete.
     */
    private UUID accountId;
    private final GitPanelsCallback callback;
    private final JLabel notificationLabel;
    /**
     * Exactly one of these two buttons is made visible by updateConnectionStatus; both share the
     * connection panel slot.
     */
    private Button testConnectionButton;
    private Button reconnectButton;
    private Button editButton;
    private JLabel userNameLabel;
    /**
     * Created only for GitHub Enterprise credentials and otherwise left null, which updateEndpoint
     * checks before using it.
     */
    private JLabel endpointLabel;

    AccountPanel(Window window, @Nullable UUID accountId, GitPanelsCallback callback) {
        this.window = window;
        this.accountId = accountId;
        this.callback = callback;
        this.notificationLabel = new JLabel();
        // Runs after notificationLabel is assigned, because buildComponents adds that label to the
        // layout.
        buildComponents();
    }

    /**
     * Looks the credentials up afresh on every call; returns null when there is no account id or
     * the storage has no entry for it.
     */
    private Credentials loadCredentials() {
        Credentials credentials = null;
        if (accountId != null) {
            credentials = GitCredentialStorage.instance().getCredentials(this.accountId);
        }
        return credentials;
    }

    private String getUserName() {
        Credentials credentials = loadCredentials();
        if (credentials == null) {
            return "Noname";
        }
        return credentials.getName();
    }

    private String getEndpoint() {
        Credentials credentials = loadCredentials();
        if (credentials == null) {
            return "No endpoint";
        }
        return credentials.getEndpoint();
    }

    private void buildComponents() {
        // Four columns (name, notification icon, connection buttons, edit button) with 8px gaps;
        // the push gap before the third column pushes the buttons to the right edge.
        this.setLayout(new MigLayout("", "8[]8[]8:: push[]8[]8"));
        this.setBorder(BorderFactory.createLineBorder(borderColor));
        this.add(createUserNameComponent());
        this.add(notificationLabel);
        JPanel connectionPanel = new JPanel();
        // With hidemode 1 an invisible component is given zero size, so the hidden button of the
        // pair takes no room.
        connectionPanel.setLayout(new MigLayout("hidemode 1"
                , "0[]0[]0"
                , "0[]0"));
        testConnectionButton = ButtonFactory.createWhiteButton();
        connectionPanel.add(testConnectionButton);
        reconnectButton = ButtonFactory.createWhiteButton();
        // Hidden at first; it only appears once updateConnectionStatus receives a non-success
        // result.
        reconnectButton.setVisible(false);
        connectionPanel.add(reconnectButton);
        testConnectionButton.setAction(new TestConnectionAction("Test Connection"));
        reconnectButton.setAction(new ReconnectAction());
        this.add(connectionPanel);
        this.editButton = ButtonFactory.createWhiteButton();
        editButton.setAction(new EditAccountAction());
        editButton.setIcon(editIcon);
        this.add(editButton);
    }

    private JComponent createUserNameComponent() {
        userNameLabel = createUserNameLabel();
        Credentials credentials = loadCredentials();
        // Only GitHub Enterprise accounts get a two-row block (wrap) with the endpoint under the
        // name; other types, or missing credentials, get the bare name label.
        if (credentials != null && credentials.getType() == CredentialsType.GITHUB_ENTERPRISE) {
            JPanel content = new JPanel(new MigLayout("wrap", "0[]0", "0[]4[]0"));
            content.add(userNameLabel);
            endpointLabel = createEndpointLabel();
            content.add(endpointLabel);
            return content;
        }
        return userNameLabel;
    }

    private JLabel createUserNameLabel() {
        JLabel userNameLabel = new JLabel(getUserName());
        userNameLabel.setFont(FontFactory.createSemibold(fontSize));
        return userNameLabel;
    }

    private JLabel createEndpointLabel() {
        JLabel endpointLabel = new JLabel(getEndpoint());
        endpointLabel.setFont(FontFactory.createRegular(fontSize));
        return endpointLabel;
    }

    public void updateUserName() {
        userNameLabel.setText(getUserName());
    }

    public void updateEndpoint() {
        if (endpointLabel == null) {
            return;
        }
        endpointLabel.setText(getEndpoint());
    }

    /**
     * Refreshes the name and endpoint, then runs a connection test through the callback and
     * applies its result; both edit paths call this after a successful edit.
     */
    public void updateCredentials() {
        updateUserName();
        updateEndpoint();
        updateConnectionStatus(callback.testConnection(accountId));
    }

    @Nullable
    UUID getAccountId() {
        return accountId;
    }

    public void hideNotificationIcon() {
        notificationLabel.setIcon(null);
    }

    /**
     * Deletes the stored credentials only when an id exists, then in either case asks the callback
     * to drop this row.
     */
    void removeAccount() {
        if (accountId != null) {
            GitCredentialStorage storage = GitCredentialStorage.instance();
            storage.deleteCredentials(accountId);
            callback.removeAccount(this);
        } else {
            callback.removeAccount(this);
        }
    }

    void updateConnectionStatus(TestConnectionResult status) {
        // Any result other than SUCCESS counts as a failure: the warning icon is set and Reconnect
        // replaces Test Connection.
        if (status != TestConnectionResult.SUCCESS) {
            this.notificationLabel.setIcon(GitNotificationArea.warningIcon);
            testConnectionButton.setVisible(false);
            reconnectButton.setVisible(true);
        } else {
            testConnectionButton.setVisible(true);
            reconnectButton.setVisible(false);
            notificationLabel.setIcon(null);
        }
        // Invalidates the parent so its layout is recomputed after the buttons swap visibility.
        this.getParent().invalidate();
    }

    class TestConnectionAction extends AbstractAction {
        TestConnectionAction(String title) {
            super(title);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Credentials credentials = loadCredentials();
            // Without stored credentials the click does nothing.
            if (credentials == null) {
                return;
            }
            // Simple credential types open the test dialog for this account; other types are
            // tested through the callback and the row is updated from the result.
            if (credentials.getType().isSimple()) {
                GitTestConnectionDialog testConnectionDialog = new GitTestConnectionDialog(accountId);
                testConnectionDialog.setVisible(true);
            } else {
                TestConnectionResult status = callback.testConnection(accountId);
                updateConnectionStatus(status);
            }
        }
    }

    class EditAccountAction extends AbstractAction {
        /**
         * Created lazily on the first click and reused for later clicks.
         */
        EditAccountPopupMenu popupMenu = null;

        @Override
        public void actionPerformed(ActionEvent e) {
            if (popupMenu == null) {
                popupMenu = new EditAccountPopupMenu(window, AccountPanel.this);
            }
            Point position = editButton.getLocationOnScreen();
            // Right-aligns the popup with the button and places it just below; e.g. a button at
            // (500, 40), 30 wide and 24 high, with a 180-wide popup gives x = 500 + 30 - 180 = 350
            // and y = 64.
            popupMenu.setLocation((int) position.getX() + editButton.getWidth() - popupMenu.getWidth(),
                    (int) position.getY() + editButton.getHeight());
            popupMenu.setVisible(true);
        }
    }

    private class ReconnectAction extends AbstractAction {
        public ReconnectAction() {
            super("Reconnect");
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // The row is refreshed only when the provider reports the account reconnected.
            boolean update = ProviderFactory.createProvider(accountId).editAccount(accountId);
            if (update) {
                updateCredentials();
            }
        }
    }
}
