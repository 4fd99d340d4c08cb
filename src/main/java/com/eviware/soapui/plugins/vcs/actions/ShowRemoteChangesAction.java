/*
 * Menu action that shows incoming changes from the remote repository in a dialog. It first makes
 * sure the project has a remote configured and stops silently if that step does not succeed. VCS
 * errors get a generic popup, while the exception details go to the log.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.dialogs.RemoteChangesDialog;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;

public class ShowRemoteChangesAction extends AbstractVcsAction {
    /**
     * Message keys are looked up in the bundle of VcsPushAction.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(VcsPushAction.class);

    public ShowRemoteChangesAction() {
        super(messages.get("ShowRemoteChangesAction.Name"), messages.get("ShowRemoteChangesAction.Description"));
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        try {
            VcsUtils.sendAnalyticsAction(messages.get("ShowRemoteChangesAction.Name"));
            VcsUtils.sendAnalyticsAction(ReadyApiActions.SHOW_REMOTE_CHANGES, project);
            // A false result means no remote is available, so no dialog opens.
            if (!VcsUtils.addRemoteRepositoryForVcs(project)) {
                return;
            }

            RemoteChangesDialog remoteChangesDialog = new RemoteChangesDialog(project);
            UISupport.showDialog(remoteChangesDialog);
        } catch (VcsIntegrationException e) {
            UISupport.showErrorMessage(messages.get("ShowRemoteChangesAction.Error.Popup.Message"));
            Logging.logError(e, messages.get("ShowRemoteChangesAction.Error.Log.Message"));
        }
    }
}
