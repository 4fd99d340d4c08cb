/*
 * Gives a project a local Git repository. The project is first made composite through a
 * configuration dialog, then saved, to a folder the user picks if it has never been saved. Next
 * the Git integration is activated for it. After activation succeeds, a message asking for the Git
 * panel to be rebuilt is posted asynchronously and an initial commit is attempted. A refusal at
 * any step stops the flow with false.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.ActivationStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.plugins.vcs.events.RebuildGitPanelMessage;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.integrations.git.repository.VcsCreateLocalRepo;
import com.welvitro.ready.core.EventBus;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.ui.ChooseRepositoryLocationDialog;

import java.awt.event.ActionEvent;

public class CreateLocalRepositoryAction extends InitGitRepositoryAction {
    /**
     * Project captured at construction; actionPerformed ignores the event and works only on this
     * instance.
     */
    private WsdlProjectPro project;

    public CreateLocalRepositoryAction(WsdlProjectPro project) {
        this.project = project;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        initLocalRepository(project);
    }

    /**
     * Static, so the flow runs without an action instance. Returns the initial commit helper's
     * result, or false as soon as an earlier step is refused or fails.
     */
    public static boolean initLocalRepository(WsdlProjectPro project) {
        Analytics.getAnalyticsManager().trackEvent(new VcsCreateLocalRepo(ParameterType.ProductArea.PROJECT_OVERVIEW));
        if (!project.isComposite()) {
            if (!convertProjectToComposite(project)) {
                return false;
            }
        }

        String repositoryLocation = null;
        // An unsaved project has no path, so the user must choose where the repository goes;
        // cancelling or choosing nothing aborts.
        if (!isProjectSaved(project)) {
            repositoryLocation = chooseRepositoryLocation(project);
            if (StringUtils.isNullOrEmpty(repositoryLocation)) {
                return false;
            }
        }

        // A null location means the project already has a path and is saved where it is.
        saveProject(project, repositoryLocation);
        if (!initRepository(project)) {
            showErrorAlert(messages.get("CreateLocalRepositoryAction.InitRepository.Error"));
            return false;
        }
        // Posted only once activation succeeded, so the Git panel rebuilds for a project with Git
        // active.
        EventBus.getEventBus().postAsync(new RebuildGitPanelMessage(project));

        return VcsUtils.makeInitialCommitIfNeed(project);
    }

    private static String chooseRepositoryLocation(WsdlProjectPro project) {
        ChooseRepositoryLocationDialog dialog = new ChooseRepositoryLocationDialog();
        dialog.setVisible(true);
        return dialog.getRepositoryLocation();
    }

    private static boolean initRepository(WsdlProjectPro project) {
        VcsIntegration vcsIntegration = GitIntegration.INSTANCE;
        ActivationStatus status = vcsIntegration.activateFor(project);
        if (status == ActivationStatus.SUCCESSFUL) {
            return true;
        }
        return false;
    }
}
