/*
 * Discards every uncommitted change in the selected project's Git repository and reloads the
 * project. The steps run in a fixed order: refuse when there is no commit, ask for confirmation,
 * save, run the discard, then reload and reselect the project so the UI shows the reverted state.
 * A refusal or failure returns false, and VCS and I/O errors are reported to the user.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.ConfirmationDialog;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

public class GitDiscardAllChangesAction extends AbstractAction {
    private static final MessageSupport messages = MessageSupport.getMessages(GitDiscardAllChangesAction.class);

    public GitDiscardAllChangesAction() {
        super(messages.get("GitDiscardAllChangesAction.Name"));
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        discardAllChanges();
    }

    /**
     * Static, so it runs without an instance. Returns true only when the discard ran and the
     * project was reloaded.
     */
    protected static boolean discardAllChanges()  {
        try {
            VcsUtils.sendAnalyticsActionGitDialog("Discard Changes");
            // Works on whichever project is selected rather than on a target passed in; the cast
            // requires that project to be a WsdlProjectPro.
            WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getSelectedProject();
            // Without any commit there is nothing to reset to, so the user is told and nothing is
            // touched.
            if (!GitIntegration.INSTANCE.hasAtLeastOneCommit(project)) {
                UISupport.showErrorMessage(messages.get("GitDiscardAllChangesAction.CommitIsAbsent.ErrorMessage"));
                return false;
            }
            ConfirmationDialog confirmationDialog = new ConfirmationDialog.ConfirmationDialogBuilder(messages.get("GitDiscardAllChangesAction.ConfirmationDialog.Title"),
                    messages.get("GitDiscardAllChangesAction.ConfirmationDialog.Question"),
                    messages.get("GitDiscardAllChangesAction.ConfirmationDialog.Proceed.button.Name"))
                    .withSubTitleField(messages.get("GitDiscardAllChangesAction.ConfirmationDialog.Sub.title"))
                    .build();
            UISupport.showDialog(confirmationDialog);
            if (!confirmationDialog.isConfirmed()) {
                return false;
            }
            // Reassigned because later steps must use the instance that the save helper returns.
            project = VcsUtils.saveProject(project);
            GitCommandHelper.discardAllChanges(project);
            // The old instance was loaded before the files were reverted, so a fresh one is
            // loaded; a null result stops here with false.
            WsdlProject reloadedProject = VcsUtils.reloadProject(project);
            if (reloadedProject == null) {
                return false;
            }
            UISupport.forceSelect(reloadedProject);
            if (UISupport.isTabbedDesktop()) {
                UISupport.selectAndShow(reloadedProject);
            }
        } catch (VcsIntegrationException | IOException e) {
            UISupport.showErrorMessage(e);
            return false;
        }
        return true;
    }
}
