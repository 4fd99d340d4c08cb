/*
 * Menu action that saves the project and then opens a dialog for choosing the branch to switch to.
 * Saving first writes pending edits before any branch change made in the dialog. I/O errors are
 * both logged and shown; VCS errors are only shown.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.dialogs.VcsBranchSelectionDialog;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;

import java.io.IOException;

public class SwitchBranchAction extends AbstractVcsAction {
    private static final MessageSupport messages = MessageSupport.getMessages(SwitchBranchAction.class);

    public SwitchBranchAction() {
        super(messages.get("SwitchBranchAction.Name"), messages.get("SwitchBranchAction.Description"));
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        try {
            VcsUtils.sendAnalyticsAction(messages.get("SwitchBranchAction.Name"));
            VcsUtils.sendAnalyticsAction(ReadyApiActions.SWITCH_BRANCH, project);

            // The returned project replaces the argument, so the dialog receives the instance the
            // save produced.
            project = VcsUtils.saveProject(project);
            VcsBranchSelectionDialog vcsBranchSelectionDialog = new VcsBranchSelectionDialog(project);
            UISupport.showDialog(vcsBranchSelectionDialog);
        } catch (IOException e) {
            Logging.logError(e);
            UISupport.showErrorMessage(e);
        } catch (VcsIntegrationException e) {
            UISupport.showErrorMessage(e);
        }
    }
}
