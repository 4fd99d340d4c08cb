/*
 * Imports a project from a remote Git repository by asking the user, in turn, for a Git profile, a
 * repository and a local clone location. Each step fills in the same GitRepositoryInfo, and
 * cancelling the profile or repository dialog ends the action. Nothing is cloned when the chosen
 * profile yields no credentials ID. A VcsIntegrationException from any step is logged and shown to
 * the user as an error.
 */
package com.eviware.soapui.actions;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.GitRepositoryInfo;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.dialogs.CloneToLocationDialog;
import com.eviware.soapui.plugins.vcs.dialogs.SelectGitProfileDialog;
import com.eviware.soapui.plugins.vcs.dialogs.SelectGitRepositoryDialog;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration(targetType = Workspace.class)
public class ImportProjectFromVcsAction extends AbstractSoapUIAction<WorkspaceImpl> {

	private static final MessageSupport messages = MessageSupport.getMessages(ImportProjectFromVcsAction.class);
	private static Logger logger = LoggerFactory.getLogger(ImportProjectFromVcsAction.class);

	public static final String SOAPUI_ACTION_ID = "ImportProjectFromVcsAction";

	public ImportProjectFromVcsAction() {
		// The same localized text serves as both the action's name and its description.
		super(messages.get("ImportProjectFromVcsAction.Name"), messages.get("ImportProjectFromVcsAction.Name"));
	}

	@Override
	public void perform(WorkspaceImpl workspace, Object param) {
		try {
			// The action is tracked before any dialog opens, so cancelled imports are counted too.
			Analytics.trackAction(ReadyApiActions.IMPORT_PROJECT_FROM_REMOTE_REPO);

			GitRepositoryInfo repositoryInfo = new GitRepositoryInfo();
			// The profile dialog fills repositoryInfo in place, and a false result means the user
			// did not choose a profile.
			if (!SelectGitProfileDialog.selectProfileForImport(repositoryInfo)) {
				return;
			}

			// With a null credentials ID the action ends quietly, without asking for a repository.
			if (repositoryInfo.getCredentialsId() != null) {
				if (SelectGitRepositoryDialog.selectRepository(repositoryInfo)) {
					CloneToLocationDialog cloneToLocationDialog = new CloneToLocationDialog(workspace, repositoryInfo);
					UISupport.showDialog(cloneToLocationDialog);
				} else {
					return;
				}
			}
		} catch (VcsIntegrationException vcsException) {
			String errorMessage = messages.get("ImportProjectFromVcsAction.Error.FailedToImportProject");
			// The user sees a short message pointing to the logs, while the exception itself goes
			// only to the log.
			UISupport.showErrorMessage(errorMessage + " " + messages.get("ImportProjectFromVcsAction.Info.SeeLogsForDetails"));
			logger.error(errorMessage, vcsException);
		}
	}

	@Override
	public boolean shouldBeEnabledFor(WorkspaceImpl modelItem) {
		// The action stays enabled for every workspace, because no precondition is checked.
		return true;
	}
}
