/*
 * Saves a project and then opens the discard-changes dialog, but only when its repository has at
 * least one commit; otherwise an error message is shown. Integration and IO failures from saving
 * or from the commit check are shown as error popups.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.dialogs.VcsDiscardChangesDialog;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

import java.io.IOException;

@ActionConfiguration(targetType = WsdlProjectPro.class)
public class VcsDiscardAction extends AbstractVcsAction {

    private static final MessageSupport messages = MessageSupport.getMessages(VcsDiscardAction.class);

    public VcsDiscardAction() {
        super(messages.get("VcsDiscardAction.Name"), "VcsDiscardAction.Description");
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        try {
            VcsUtils.sendAnalyticsAction( messages.get( "VcsDiscardAction.Name" ) );

            // The save happens before the commit check, and the returned instance is the one
            // checked and handed to the dialog.
            project = VcsUtils.saveProject(project);
            if (GitIntegration.INSTANCE.hasAtLeastOneCommit(project)) {
                UISupport.showDialog(new VcsDiscardChangesDialog(project));
            } else {
                UISupport.showErrorMessage(messages.get("GitDiscardAllChangesAction.CommitIsAbsent.ErrorMessage"));
            }

        } catch (VcsIntegrationException | IOException e) {
            UISupport.showErrorMessage(e);
        }

    }
}
