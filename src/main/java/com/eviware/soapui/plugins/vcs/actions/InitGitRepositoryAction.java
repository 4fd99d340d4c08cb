/*
 * Shared static steps for the actions that set up a Git repository. They convert a project to
 * composite after a configuration dialog, save it at its current or a new location, check whether
 * it has ever been saved, and report errors. Subclasses chain these helpers in their own order.
 */
package com.eviware.soapui.plugins.vcs.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.readyapi.integrations.vcs.git.ui.ConfigureGitDialog;

import java.io.IOException;

import javax.swing.AbstractAction;

public abstract class InitGitRepositoryAction extends AbstractAction {

    protected static final MessageSupport messages = MessageSupport.getMessages(InitGitRepositoryAction.class);

    protected static boolean convertProjectToComposite(WsdlProjectPro project) {
        ConfigureGitDialog dialog = new ConfigureGitDialog();
        UISupport.showDialog(dialog);

        // Cancelling leaves the project as it was and reports false to the caller.
        if (dialog.isCancelled()) {
            return false;
        }

        project.setComposite(true, false);
        return true;
    }

    protected static void saveProject(WsdlProjectPro project, String repositoryLocation) {
        try {
            // Given a location, the project's path is moved there before saving to it; otherwise
            // it is saved at its current path.
            if (StringUtils.hasContent(repositoryLocation)) {
                project.setPath(repositoryLocation);
                project.save(repositoryLocation);
            } else {
                project.save();
            }
        } catch (IOException e) {
            showErrorAlert(messages.get("CreateLocalRepositoryAction.SaveProject.Error"));
        }
    }

    protected static boolean isProjectSaved(WsdlProjectPro project) {
        // A project counts as saved once it has a non-empty path.
        return StringUtils.hasContent(project.getPath());
    }

    protected static void showErrorAlert(String message) {
        UISupport.showErrorMessage(message);
    }
}
