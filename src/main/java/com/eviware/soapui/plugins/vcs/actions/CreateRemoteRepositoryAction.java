/*
 * Prepares a project to be connected to a remote Git repository. It is made composite if needed
 * and saved, then handed to the shared VCS helper to add the repository, and the menu is refreshed
 * afterwards. Analytics is recorded only when the save succeeds. VCS and I/O errors are shown to
 * the user and yield false.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.SaveStatus;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.plugins.vcs.VcsUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.integrations.git.VcsConnectProjectToRemoteRepoEvent;

import java.awt.event.ActionEvent;
import java.io.IOException;

public class CreateRemoteRepositoryAction extends InitGitRepositoryAction {

    @Override
    public void actionPerformed(ActionEvent e) {

    }

    /**
     * Returns false for a null project, a cancelled conversion or a failed save, each before any
     * repository is added.
     */
    public static boolean initRemoteRepository(WsdlProjectPro project) {
        if (project == null) {
            return false;
        }
        try {
            if (!project.isComposite()) {
                if (!convertProjectToComposite(project)) {
                    return false;
                }
            }

            if (project.isComposite()) {
                if (project.save() == SaveStatus.SUCCESS) {
                    Analytics.getAnalyticsManager().trackEvent(new VcsConnectProjectToRemoteRepoEvent(ParameterType.ProductArea.PROJECT_OVERVIEW));
                } else {
                    return false;
                }
            } else {
                return false;
            }

            boolean result = VcsUtils.addRemoteOrLocalRepositoryForVcs(project, false);
            // Runs whether or not the repository was added.
            UISupport.refreshMenu();
            return result;
        } catch (VcsIntegrationException | IOException e) {
            UISupport.showErrorMessage(e);
            return false;
        }
    }
}
