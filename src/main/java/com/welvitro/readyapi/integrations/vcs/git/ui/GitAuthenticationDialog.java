/*
 * Shows a modal dialog that asks for Git repository access details over HTTPS or SSH, then reports
 * what the user entered. The constructor picks the form type from the flag, or from whether the
 * URL is an HTTP URL, and builds the layout. It also binds Enter and Escape to the same actions as
 * the two buttons. Once shown, the modal dialog blocks until it is disposed. getCredentials and
 * getRepositoryPath return null unless the authenticate action passed validation. Credentials come
 * from the shared credential storage, keyed by the id the form supplies.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class GitAuthenticationDialog extends JDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(GitAuthenticationDialog.class);

    private String repositoryUrl;
    private RepositoryForm repositoryForm;
    /**
     * Starts true, so the dialog counts as cancelled after any close other than a successful
     * authenticate. This covers Escape, the cancel button and the window close button.
     */
    private boolean cancelled = true;

    public GitAuthenticationDialog(String repositoryUrl) {
        this(repositoryUrl, HttpUtils.isHttpUrl(repositoryUrl));
    }

    public GitAuthenticationDialog(boolean https) {
        // With no URL, the form for the chosen protocol is created empty.
        this(null, https);
    }

    public GitAuthenticationDialog(String repositoryUrl, boolean https) {
        super(UISupport.getMainFrame(), messages.get("authenticate"), true);
        this.repositoryUrl = repositoryUrl;

        CancelAction cancelAction = new CancelAction();
        getRootPane().registerKeyboardAction(cancelAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        AuthenticateAction authenticateAction = new AuthenticateAction();
        getRootPane().registerKeyboardAction(authenticateAction, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        setResizable(false);
        setBackground(Color.WHITE);

        JPanel panel = new JPanel(new MigLayout("wrap", "8[grow, fill]8", "8[]push[]8"));

        repositoryForm = createRepositoryForm(https);
        panel.add(repositoryForm.getComponent());

        JPanel buttonPanel = new JPanel(new MigLayout("", "push[]8[]0", "8[]0"));
        buttonPanel.add(new JButton(authenticateAction));
        buttonPanel.add(new JButton(cancelAction));

        panel.add(buttonPanel);

        setContentPane(panel);

        pack();
    }

    public Credentials getCredentials() {
        return isCancelled() ? null : GitCredentialStorage.instance().getCredentials(repositoryForm.getCredentialsId());
    }

    public String getRepositoryPath() {
        return isCancelled() ? null : repositoryForm.getRepositoryPath();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    private RepositoryForm createRepositoryForm(boolean https) {
        if (https) {
            return repositoryUrl != null ? new HttpsRepositoryForm(repositoryUrl, true) : new HttpsRepositoryForm();
        } else {
            return repositoryUrl != null ? new SshRepositoryForm(repositoryUrl, true) : new SshRepositoryForm();
        }
    }

    private class AuthenticateAction extends AbstractAction {
        public AuthenticateAction() {
            super(GitAuthenticationDialog.messages.get("authenticate"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // An invalid form leaves the dialog open and the cancelled flag unchanged, so the user
            // can correct the input.
            if (!repositoryForm.isValid()) return;

            // The flag is set before dispose, so callers reading results after the modal dialog
            // closes see success.
            cancelled = false;
            dispose();
        }
    }

    private class CancelAction extends AbstractAction {
        public CancelAction() {
            super(messages.get("cancel"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }
}
