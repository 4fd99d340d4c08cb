/*
 * Opens a modal Endpoints & Environments dialog for the project that owns the target model item.
 * When the target has no project, it is treated as the workspace and the user picks a project
 * first. If no project is picked, buildComponent returns null.
 */
package com.eviware.soapui.ready.actions;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.EnvironmentsPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.ready.dialogs.ProjectSelector;
import com.welvitro.ready.ui.actions.toolbar.AbstractModalDialogToolbarAction;

import java.awt.Component;

public class EnvironmentsAction extends AbstractModalDialogToolbarAction<ModelItem> {
    private static final String ACTION_NAME = "Endpoints && Environments";
    private static final String DIALOG_TITLE = "Endpoints & Environments";
    private static final String HELP_URL_TITLE = "Learn about environments";
    private static final String HELP_URL = "/testing/environments/create.html";

    public EnvironmentsAction() {
        super(ACTION_NAME, DIALOG_TITLE, null, ModelItem.class);
        setHelpUrl(HELP_URL);
        setHelpUrlTitle(HELP_URL_TITLE);
    }

    @Override
    protected Component buildComponent(ModelItem modelItem) {
        WsdlProjectPro project = (WsdlProjectPro) ModelSupport.getModelItemProject(modelItem);
        if (project != null) {
            //TODO migrate workspace logic here
            return new EnvironmentsPanel(project);
        } else {
            // Precondition: a target without a project must be a Workspace, or this cast throws
            // ClassCastException. selectProject asks the user to choose, and projectWasSelected
            // tells whether a project was chosen.
            ProjectSelector projectSelector = new ProjectSelector((Workspace) modelItem, "Select project to show environments for");
            projectSelector.selectProject();
            if (projectSelector.projectWasSelected()) {
                return new EnvironmentsPanel(projectSelector.getSelectedProject());
            }

            return null;
        }
    }
}
