/*
 * Pulls remote Git changes into a project. Once a remote repository is confirmed, the project is
 * saved. The pull then runs on a worker under a progress dialog, and the saved project is reloaded
 * only when the pull reports an update. Pull failures are shown inside pull and become a false
 * result, so no reload follows. Save and integration failures go to one error path, and reload
 * failures go to another that logs as well as shows a message.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsLoadSaveSupport;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ProgressDialogWithResult;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

import java.io.IOException;

@ActionConfiguration( targetType = WsdlProjectPro.class )
public class UpdateProjectFromRemoteVcsRepoAction extends AbstractVcsAction {
	private static MessageSupport messages = MessageSupport.getMessages( UpdateProjectFromRemoteVcsRepoAction.class );

	public UpdateProjectFromRemoteVcsRepoAction() {
		super( messages.get( "UpdateProjectFromRemoteVcsRepoAction.Name" ), messages.get( "UpdateProjectFromRemoteVcsRepoAction.Description" ) );
	}

	@Override
	public void perform( WsdlProjectPro project, Object param ) {
		try {
			VcsUtils.sendAnalyticsAction( messages.get( "UpdateProjectFromRemoteVcsRepoAction.Name" ) );
			VcsUtils.sendAnalyticsAction( ReadyApiActions.UPDATE_PROJECT, project );
			// When addRemoteRepositoryForVcs returns false, the save and the pull are skipped, but
			// the finally block still calls stopUpdateProject.
			if ( VcsUtils.addRemoteRepositoryForVcs( project ) ) {
				// The update flag is raised before the save and the pull, as the commit action
				// raises its flag before saving; the finally block always clears it.
				VcsLoadSaveSupport.startUpdateProject();
				// Later steps use the instance returned by saveProject rather than the project
				// argument.
				final WsdlProjectPro savedProject = VcsUtils.saveProject( project );
				ProgressDialogWithResult progressDialog = new ProgressDialogWithResult( messages.get( "UpdateProjectFromRemoteVcsRepoAction.Pull.ProgressDialog.Title" ), messages.get( "UpdateProjectFromRemoteVcsRepoAction.Pull.ProgressDialog.Label" ), 0, "" );
				progressDialog.run(
						new Worker.WorkerAdapter() {
							@Override
							public Object construct( XProgressMonitor monitor ) {
								return pull( savedProject );
							}

						} );
				// The result is whatever construct returned, which is the Boolean from pull; pull
				// returns false instead of throwing when the integration fails.
				boolean isUpdated = ( Boolean ) progressDialog.getResult();
				if ( isUpdated ) {
					// reload can throw SoapUIException, which the second catch logs and reports
					// with the reload-failure message.
					savedProject.reload();
				}
			}
		} catch ( VcsIntegrationException | IOException e ) {
			UISupport.showErrorMessage( e );
		} catch ( SoapUIException e ) {
			Logging.logError( e, messages.get( "UpdateProjectFromRemoteVcsRepoAction.Failed.to.reload.Log.and.Popup.Message" ) );
			UISupport.showErrorMessage( messages.get( "UpdateProjectFromRemoteVcsRepoAction.Failed.to.reload.Log.and.Popup.Message" ) );
		} finally {
			VcsLoadSaveSupport.stopUpdateProject();
		}
	}

	/**
	 * Runs on the progress worker; on VcsIntegrationException it shows the error itself and
	 * returns false so that perform skips the reload.
	 */
	private boolean pull( WsdlProjectPro project ) {
		try {
			return GitIntegration.INSTANCE.updateFromRemoteRepository( project );
		} catch ( VcsIntegrationException e ) {
			UISupport.showErrorMessage( e );
			return false;
		}
	}

}
