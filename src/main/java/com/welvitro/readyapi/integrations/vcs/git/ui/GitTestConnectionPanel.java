/*
 * Abstract panel that stacks a title, a notification area and a content panel, with subclasses
 * supplying the title, the content and the height. testConnection checks a remote URL in the
 * background, using the credentials stored under this panel's id, and reports success or failure
 * in the notification area. The width is fixed at 600, and GitTestConnectionDialog uses both
 * dimensions to size itself.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.TupleList;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.AccountNotificationArea;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;

import java.awt.Color;
import java.awt.Component;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.annotation.Nonnull;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

public abstract class GitTestConnectionPanel extends JPanel{
    private static final MessageSupport messages = MessageSupport.getMessages(GitTestConnectionPanel.class);
    protected static final Color BORDER_COLOR = GlobalStyles.Common.LIGHT_BORDER_COLOR;
    private static final int WIDTH = 600;
    /**
     * Project and remote URL pairs; null when the single-argument constructor is used.
     */
    final TupleList<WsdlProjectPro, String> projectToRemoteRepositoryTupleList;
    private final UUID credentialsId;
    private final AccountNotificationArea notificationPanel;

    protected abstract Component getContentPanel();

    public UUID getCredentialsId() {
        return credentialsId;
    }

    protected abstract Component getTitlePanel();

    public int getCustomWidth() {
        return WIDTH;
    }

    public abstract int getCustomHeight();

    public GitTestConnectionPanel(@Nonnull UUID credentialsId) {
        this(credentialsId, null);
    }

    public GitTestConnectionPanel(@Nonnull UUID credentialsId, TupleList<WsdlProjectPro, String> projectToRemoteRepositoryTupleList) {
        // The three row constraints match the three components added below, in order: title,
        // notification area, content.
        this.setLayout(new MigLayout("wrap, hidemode 3", "0[grow, fill]0", "0[]10[grow, fill]8[]0"));
        this.credentialsId = credentialsId;
        this.projectToRemoteRepositoryTupleList = projectToRemoteRepositoryTupleList;
        this.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        this.notificationPanel = new AccountNotificationArea();
        // These abstract methods run inside this constructor, after credentialsId and the tuple
        // list are set but before any subclass field initialisers, so overrides can use only this
        // class's state.
        this.add(getTitlePanel());
        this.add(notificationPanel);
        this.add(getContentPanel());
    }

    void testConnection(String remoteUrl) {
        // Hides any result from an earlier test before starting a new one.
        notificationPanel.hideInfo();
        new SwingWorker<Exception, Void>() {
            @Override
            protected Exception doInBackground() {
                try {
                    Credentials credentials = GitCredentialStorage.instance().getCredentials(credentialsId);
                    GitCommandHelper.testConnection(remoteUrl, credentials);
                    return null;
                } catch (VcsIntegrationException | GitException e) {
                    Logging.logError(e);
                    return e;
                }
            }

            @Override
            protected void done() {
                Exception failure;
                try {
                    // done runs on the event thread after the background work has finished, so get
                    // returns at once; any other exception thrown in the background arrives
                    // wrapped in an ExecutionException and is reported the same way.
                    failure = get();
                } catch (InterruptedException | ExecutionException e) {
                    Logging.logError(e);
                    failure = e;
                }
                if (failure == null) {
                    notificationPanel.showSuccessInfo(messages.get("GitTestConnectionPanel.ConnectedSuccess.Message"));
                } else {
                    // The failure's message is inserted into the warning text.
                    notificationPanel.showWarningInfo(messages.get("GitTestConnectionPanel.ConnectedFailed.Message", failure.getMessage()));
                }
            }
        }.execute();
    }
}
