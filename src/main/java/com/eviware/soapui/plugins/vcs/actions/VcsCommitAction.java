/*
 * Saves a project and then opens the commit-changes dialog for it. The save runs between
 * startCommit and stopCommit on VcsLoadSaveSupport, with stopCommit in a finally block so the flag
 * is cleared whether the save succeeds or fails.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsLoadSaveSupport;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.dialogs.VcsChangesDialog;
import com.eviware.soapui.plugins.vcs.dialogs.VcsCommitChangesDialog;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;

import java.io.IOException;

@ActionConfiguration( targetType = WsdlProjectPro.class )
public class VcsCommitAction extends AbstractVcsAction {
	private static final MessageSupport messages = MessageSupport.getMessages( VcsCommitAction.class );

	public VcsCommitAction() {
		super( messages.get( "VcsCommitAction.Name" ), messages.get( "VcsCommitAction.Description" ) );
	}

	@Override
	public void perform( WsdlProjectPro project, Object param ) {
		try {
			VcsUtils.sendAnalyticsAction( messages.get( "VcsCommitAction.Name" ) );
			VcsUtils.sendAnalyticsAction( ReadyApiActions.COMMIT_ACTION, project );

			try {
				VcsLoadSaveSupport.startCommit();
				// The returned instance replaces the parameter, so the dialog below is built for
				// the saved project.
				project = VcsUtils.saveProject( project );
			} catch (IOException e) {
				// A failed save is reported and logged but not rethrown; the dialog below still
				// opens, using the project as it was passed in.
				UISupport.showErrorMessage( messages.get( "VcsCommitAction.failed.to.save.project.before.commit.message" ) );
				Logging.logError( e, messages.get( "VcsCommitAction.failed.to.save.project.before.commit.log.message" ) );
			} finally {
				VcsLoadSaveSupport.stopCommit();
			}
			VcsChangesDialog vcsChangesDialog = new VcsCommitChangesDialog(project);
			UISupport.showDialog( vcsChangesDialog );

		} catch (VcsIntegrationException e) {
			// Any VcsIntegrationException raised in this method, from analytics, saving or
			// building the dialog, ends here as an error popup.
			UISupport.showErrorMessage( e );
		}
	}


}
