/*
 * Supplies the Commit button and, only when connected to a remote, a Push button inside a
 * GitPanel. Commit reads the selected changes and the message from other parts through
 * owner.getPartData and asks for confirmation when not all local changes are selected. It then
 * runs the commit in a progress dialog, saves the message and refreshes the panel. Each
 * updatePanelContent call starts a background worker that reloads the local changes into the
 * shared updates field, which the commit check uses. The same worker fetches the branch status
 * that drives the push button's label, tooltip and enabled state. createContent must run before
 * updatePanelContent and before either action.
 */
package com.eviware.soapui.plugins.vcs.ui.parts;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.CommitResult;
import com.eviware.soapui.plugins.vcs.VcsBranchStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUpdate;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.ui.GitPanel;
import com.eviware.soapui.plugins.vcs.ui.GitPanelPart;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ProgressDialogWithResult;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.welvitro.ready.core.ReadyApiServiceLocator;
import com.welvitro.ready.core.SettingsService;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link GitPanelPart} providing the commit and push actions for the VCS
 */
public class CommitPushPart implements GitPanelPart {

    private static final MessageSupport MESSAGES = MessageSupport.getMessages(CommitPushPart.class);
    public static final String PART_ID = "COMMIT_PUSH";

    private final Logger log = LoggerFactory.getLogger(CommitPushPart.class);

    private static final String PUSH_BUTTON_TEXT = MESSAGES.get("CommitPushPart.Push.Button.Name");

    /**
     * Fixed at construction; when false, pushAction and pushButton are never created and stay
     * null.
     */
    private final boolean isConnectedToRemote;
    private final GitPanel owner;
    private final VcsIntegration vcsIntegration = GitIntegration.INSTANCE;

    private JPanel rootPanel;
    private Button commitButton;
    private Button pushButton;

    private PushAction pushAction;

    /**
     * Filled by the background worker; the commit action compares the selection size against it.
     */
    private Collection<VcsUpdate> updates;
    /**
     * Cleared at the start of each commit or push and holds the last outcome, which getData
     * returns to other parts.
     */
    private CommitResult result;
    private SettingsService settingsService = ReadyApiServiceLocator.getInstance().getInjector().getInstance(SettingsService.class);

    public CommitPushPart(GitPanel owner, boolean isConnectedToRemote) {
        this.owner = owner;
        this.isConnectedToRemote = isConnectedToRemote;
    }

    @Override
    public String getId() {
        return PART_ID;
    }

    @Override
    public JPanel createContent() {
        // Cached, so repeated calls return the same panel and buttons instead of building new
        // ones.
        if (rootPanel != null) {
            return rootPanel;
        }
        // When connected, a growing commit column and then the push column with an 8px gap;
        // otherwise only the commit column; both layouts keep 20px outer margins.
        rootPanel = new JPanel(new MigLayout("", isConnectedToRemote ? "20[grow,fill,push]8[]20" : "20[grow,fill]20", "0[]0"));
        rootPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        commitButton = ButtonFactory.createDefaultActionButton().withAction(new CommitAction()).withSSize();
        rootPanel.add(commitButton);

        if (isConnectedToRemote) {
            pushAction = new PushAction();
            pushButton = ButtonFactory.createWhiteButton().withAction(pushAction).withSize(new Dimension(96, 28)).withFont(FontFactory.createRegular(14));
            rootPanel.add(pushButton);
        }

        return rootPanel;
    }

    @Override
    public void updatePanelContent(WsdlProjectPro selectedProject) {
        updateCommitButton();
        updatePushButton(selectedProject);
    }

    private void updateCommitButton() {
        Object partData = owner.getPartData("LIST_OF_UNCOMMITTED_CHANGES");
        // Empty selection disables Commit. If the part data is not a collection, the button keeps
        // its current enabled state.
        if (partData instanceof Collection<?> selectedUpdates) {
            commitButton.setEnabled(CollectionUtils.isNotEmpty(selectedUpdates));
        }
    }

    private void updatePushButton(WsdlProjectPro selectedProject) {
        // The local changes and branch status are loaded off the event thread; done() runs back on
        // the event thread to touch the button.
        SwingWorker<VcsBranchStatus, Void> branchStatusCheckWorker = new SwingWorker<VcsBranchStatus, Void>() {
            @Override
            protected VcsBranchStatus doInBackground() {
                fetchLatestUpdates(selectedProject);
                return vcsIntegration.getBranchStatus(selectedProject);
            }

            @Override
            protected void done() {
                // The fetch still runs when not connected, so updates is filled for the commit
                // check, but the push controls do not exist in that case.
                if (isConnectedToRemote) {
                    try {
                        VcsBranchStatus trackingStatus = get();
                        updatePushButtonState(selectedProject, trackingStatus);
                    } catch (Exception e) {
                        log.error("Error while updating push button state due to: ", e);
                    }
                }
            }
        };
        branchStatusCheckWorker.execute();
    }

    private void fetchLatestUpdates(WsdlProjectPro selectedProject) {
        // A null project gives an empty list instead of querying the integration.
        if (Objects.nonNull(selectedProject)) {
            updates = vcsIntegration.getLocalRepositoryUpdates(selectedProject);
        } else {
            updates = Collections.emptyList();
        }
    }

    @Override
    public void release() {
        if (updates != null) {
            updates.clear();
        }
    }

    @Override
    public Object getData() {
        return result;
    }

    private void updatePushButtonState(WsdlProjectPro selectedProject, VcsBranchStatus trackingStatus) {
        // Stores the project from the last status check, so a later click pushes that project.
        pushAction.setProject(selectedProject);
        // A null status enables Push with the plain label and no tooltip, so the user can still
        // attempt a push.
        if (trackingStatus == null) {
            pushButton.setEnabled(true);
            pushButton.setToolTipText(null);
            pushButton.setText(getPushButtonText(0));
            return;
        }

        pushButton.setText(getPushButtonText(trackingStatus.getAheadCommitCount()));
        // The no-commits tooltip takes precedence over the behind tooltip when nothing is ahead.
        if (trackingStatus.getAheadCommitCount() == 0) {
            pushButton.setToolTipText(MESSAGES.get("CommitPushPart.Push.Button.No.Commits.Tooltip"));
        } else if (trackingStatus.getBehindCommitCount() > 0) {
            pushButton.setToolTipText(MESSAGES.get("CommitPushPart.Push.Button.Branch.Is.Behind.Tooltip"));
        } else {
            pushButton.setToolTipText(null);
        }
        pushButton.withSize(new Dimension(96, 28)).withFont(FontFactory.createRegular(14));
        // With 2 ahead and 0 behind, the button shows "Push (2)" and is enabled. With 2 ahead and
        // 1 behind, it shows "Push (2)", is disabled and has the behind tooltip. With 0 ahead, it
        // is disabled.
        pushButton.setEnabled(trackingStatus.getAheadCommitCount() > 0 && trackingStatus.getBehindCommitCount() == 0);
    }

    /**
     * A count of 0 gives the bare label; any other count is appended, e.g. 3 gives "<label> (3)".
     */
    private String getPushButtonText(int commitCount) {
        if (commitCount == 0) {
            return PUSH_BUTTON_TEXT;
        }
        return String.format("%s (%d)", PUSH_BUTTON_TEXT, commitCount);
    }

    private class PushAction extends AbstractAction {
        private WsdlProjectPro project;

        public PushAction() {
            super(getPushButtonText(0));
        }

        public void setProject(WsdlProjectPro project) {
            this.project = project;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            VcsUtils.sendAnalyticsActionGitDialog("Push");
            result = null;
            // Wait cursor on the owner panel covers the progress dialog and is restored after the
            // result is handled.
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ProgressDialogWithResult progressDialog = new ProgressDialogWithResult(MESSAGES.get("CommitPushPart.Push.ProgressDialog.Title"),
                    MESSAGES.get("CommitPushPart.Push.ProgressDialog.Label"), 0, "");

            progressDialog.run(new Worker.WorkerAdapter() {
                public Object construct(XProgressMonitor progressMonitor) {
                    return push(project);
                }
            });

            // A null result means the push failed with an exception already reported, so no result
            // message is shown.
            result = (CommitResult) progressDialog.getResult();
            if (result != null) {
                if (result.getCommitStatus() == CommitResult.CommitStatus.SUCCESSFUL) {
                    // Success refreshes every part first, so the push button reflects the new
                    // status, then shows the message; failure only shows the message.
                    owner.updateParts();
                    UISupport.showInfoMessage(result.getResultMessage(), MESSAGES.get("CommitPushPart.Push.Result.Title"));
                } else {
                    UISupport.showInfoMessage(result.getResultMessage(), MESSAGES.get("CommitPushPart.Push.Result.Title"));
                }
            }
            owner.setCursor(Cursor.getDefaultCursor());
        }

        private CommitResult push(WsdlProjectPro project) {
            try {
                return vcsIntegration.pushToRemote(project);
            } catch (VcsIntegrationException e) {
                UISupport.showErrorMessage(MESSAGES.get("CommitPushPart.Push.Error.Message"));
                log.error(MESSAGES.get("CommitPushPart.Push.Error.LogMessage"), e);
                return null;
            }
        }
    }

    private class CommitAction extends AbstractAction {
        public CommitAction() {
            super(MESSAGES.get("CommitPushPart.Commit.Button.Name"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            VcsUtils.sendAnalyticsActionGitDialog("Commit");
            result = null;
            // Reads the message and the selected changes from the parts registered under these ids
            // on the owner.
            String commitMessage = (String) owner.getPartData("GIT_MESSAGE_PART");
            Collection<VcsUpdate> selectedUpdates = (Collection<VcsUpdate>) owner.getPartData("LIST_OF_UNCOMMITTED_CHANGES");
            // A partial selection needs confirmation; for example, 3 of 5 local changes selected
            // asks first, and cancelling returns before the cursor changes.
            if (selectedUpdates.size() < updates.size()) {
                if (!UISupport.confirm(MESSAGES.get("CommitPushPart.info.message.message.commit.might.break"),
                        MESSAGES.get("CommitPushPart.info.message.title.commit.might.break"))) {
                    return;
                }
            }
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ProgressDialogWithResult progressDialog = new ProgressDialogWithResult(MESSAGES.get("CommitPushPart.Commit.ProgressDialog.Title"),
                    MESSAGES.get("CommitPushPart.Commit.ProgressDialog.Label"), 0, "");

            progressDialog.run(new Worker.WorkerAdapter() {
                public Object construct(XProgressMonitor progressMonitor) {
                    return commit(selectedUpdates, commitMessage);
                }
            });

            result = (CommitResult) progressDialog.getResult();
            if (result != null) {
                if (result.getCommitStatus() == CommitResult.CommitStatus.SUCCESSFUL) {
                    // Saves the message under the last-commit setting before the owner resets the
                    // message field and refreshes all parts.
                    settingsService.setString("VcsSettings@lastCommitMsg", commitMessage);
                    owner.setDefaultValueForCommitMessage();
                    owner.updateParts();
                } else {
                    // Only unsuccessful commits show a message; a successful commit reports
                    // nothing beyond the refresh.
                    UISupport.showInfoMessage(result.getResultMessage(), MESSAGES.get("CommitPushPart.Commit.Result.Title"));
                }
            }
            owner.setCursor(Cursor.getDefaultCursor());
        }

        private CommitResult commit(Collection<VcsUpdate> vcsUpdates, String commitMessage) {
            try {
                return vcsIntegration.commit(vcsUpdates, commitMessage);
            } catch (VcsIntegrationException e) {
                UISupport.showErrorMessage(MESSAGES.get("CommitPushPart.Commit.Error.Message"));
                // Errors are shown and logged here and turned into null, so actionPerformed skips
                // the result handling.
                log.error(MESSAGES.get("LogMessage"), e);
                return null;
            }
        }
    }
}
