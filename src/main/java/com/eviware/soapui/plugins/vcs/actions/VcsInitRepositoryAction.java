/*
 * Turns a project into a Git-enabled one. A non-composite project is first offered a configuration
 * dialog and converted to composite; the project is then saved and Git integration is activated
 * for it. Unless activation returns FAILED, the menu is refreshed and a panel-rebuild message is
 * posted asynchronously on the event bus.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.plugins.vcs.ActivationStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.events.RebuildGitPanelMessage;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.integrations.git.VcsConnectProjectToRemoteRepoEvent;
import com.welvitro.ready.core.EventBus;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.ui.ConfigureGitDialog;

import java.io.IOException;

@ActionConfiguration(targetType = WsdlProjectPro.class)
public class VcsInitRepositoryAction extends AbstractVcsAction {

    /**
     * Protected so that the menu subclass can read the same action name for its analytics call.
     */
    protected static final MessageSupport messages = MessageSupport.getMessages(VcsInitRepositoryAction.class);

    public VcsInitRepositoryAction() {
        super(messages.get("VcsInitRepositoryAction.Name"), null);
    }

    @Override
    public void perform(WsdlProjectPro project, Object param) {
        try {
            if (!project.isComposite()) {
                ConfigureGitDialog dialog = new ConfigureGitDialog();
                UISupport.showDialog(dialog);
                // Only a dialog that was not cancelled converts the project; after a cancel it
                // stays non-composite and the next check returns.
                if (!dialog.isCancelled()) {
                    project.setComposite(true, false);
                }
            }
            // Thanks to short-circuit evaluation a non-composite project is never saved here; a
            // composite one proceeds only when save reports SUCCESS.
            if (!project.isComposite() || project.save() != SaveStatus.SUCCESS) {
                return;
            }
            Analytics.getAnalyticsManager().trackEvent(new VcsConnectProjectToRemoteRepoEvent(ParameterType.ProductArea.MENU));
            ActivationStatus status = GitIntegration.INSTANCE.activateFor(project);
            // Any status other than FAILED counts as success.
            if (status != ActivationStatus.FAILED) {
                UISupport.refreshMenu();
                EventBus.getEventBus().postAsync(new RebuildGitPanelMessage(project));
            } else {
                UISupport.showErrorMessage(messages.get("VcsInitRepositoryAction.InitRepository.Error"));
            }
        } catch (VcsIntegrationException | IOException e) {
            UISupport.showErrorMessage(e);
        }
    }

    @Override
    public boolean shouldBeEnabledFor(WsdlProjectPro projectPro) {
        // A null project disables the action, as does one where Git integration is already active.
        return projectPro != null && !GitIntegration.INSTANCE.isActivatedFor(projectPro);
    }
}
