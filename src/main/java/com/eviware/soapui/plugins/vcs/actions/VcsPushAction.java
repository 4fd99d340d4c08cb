/*
 * Pushes a project's commits to its remote Git repository after the user confirms. The action is
 * enabled by branch status: a composite project with a remote may push when it is ahead and not
 * behind. The push runs on a worker under a progress dialog, and its CommitResult decides between
 * an info and an error message. Integration failures are unwrapped to their deepest cause before
 * being shown.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.CommitResult;
import com.eviware.soapui.plugins.vcs.VcsBranchStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ProgressDialogWithResult;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;

@ActionConfiguration(targetType = WsdlProjectPro.class)
public class VcsPushAction extends AbstractVcsAction {

	private static final MessageSupport MESSAGES = MessageSupport.getMessages(VcsPushAction.class);

	public VcsPushAction() {
		super(MESSAGES.get("VcsPushAction.Name"), MESSAGES.get("VcsPushAction.Description"));
	}

	@Override
	public boolean shouldBeEnabledFor(WsdlProjectPro selectedProject) {
		boolean enabled = false;
		if( selectedProject != null && selectedProject.isComposite() &&
				GitIntegration.INSTANCE.hasRemoteRepository(selectedProject)) {
			VcsBranchStatus vcsBranchStatus = GitIntegration.INSTANCE.getBranchStatus(selectedProject);
			// Without a branch status the action is enabled without checking ahead or behind
			// counts.
			if(vcsBranchStatus == null) {
				return true;
			}
			// For example, ahead 3 and behind 0 enables it, ahead 3 and behind 1 disables it, and
			// ahead 0 disables it.
			enabled = vcsBranchStatus.getAheadCommitCount() > 0 && vcsBranchStatus.getBehindCommitCount() == 0;
		}
		return enabled;
	}

	@Override
	public void perform( WsdlProjectPro project, Object param ) {
		VcsUtils.sendAnalyticsAction( MESSAGES.get( "VcsPushAction.Name" ) );
		if(UISupport.confirm( MESSAGES.get("VcsPushAction.Confirmation.Question"), MESSAGES.get("VcsPushAction.Confirmation.Title") )) {
			try {
				performPush(project);
			} catch (VcsIntegrationException e) {
				Throwable th = e;
				// Walks the cause chain to its end, so a VcsIntegrationException wrapping an
				// IOException shows the IOException.
				while(th != null && th.getCause() != null){
					th = th.getCause();
				}
				UISupport.showErrorMessage( th );
			}
		}
	}

	private void performPush(WsdlProjectPro project) {
		// A false result ends the action with no push and no message.
		if( VcsUtils.addRemoteRepositoryForVcs( project ) ){
			ProgressDialogWithResult progressDialog = new ProgressDialogWithResult(
					MESSAGES.get("VcsPushAction.ProgressDialog.Title"),MESSAGES.get("VcsPushAction.ProgressDialog.Label"), 0, "");
			progressDialog.run( new Worker.WorkerAdapter() {
				@Override
				public Object construct( XProgressMonitor monitor ) {
					return push( project );
				}
			});
			CommitResult result = (CommitResult) progressDialog.getResult();
			// A null result means push already showed its error, so nothing more is shown here.
			if(result != null) {
				if(result.getCommitStatus() == CommitResult.CommitStatus.SUCCESSFUL) {
					UISupport.showInfoMessage(MESSAGES.get("VcsPushAction.Info.Message"), MESSAGES.get("VcsPushAction.Info.Title"));
				} else {
					UISupport.showErrorMessage(result.getResultMessage());
				}
			}
		}
	}

	/**
	 * Runs on the progress worker; on failure it shows the root cause and returns null, which
	 * performPush treats as already reported.
	 */
	private CommitResult push(WsdlProjectPro project){
		try {
			return GitIntegration.INSTANCE.pushToRemote(project);
		} catch (VcsIntegrationException e) {
			Throwable th = e;
			while(th != null && th.getCause() != null){
				th = th.getCause();
			}
			UISupport.showErrorMessage(th);
			return null;
		}
	}
}
