package com.eviware.soapui.impl.rest.actions.resource.multi;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.multi.MultiDestinationPanelBase;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The destination (project, service, resource) of a REST copy or move dialog.
 */
public class MultiRestDestinationPanel extends MultiDestinationPanelBase {
    public enum GENERATE_NAME_LEVEL {PROJECT_LEVEL, REST_SERVICE_LEVEL, REST_RESOURCE_LEVEL}

    private RestResource targetResource;

    /**
     * This stub offers just one empty project entry, unlike SoapUI, which lists the workspace's
     * projects.
     */
    public JPanel createHelperDestinationPanel(List<ModelItem> selectedModelItems) {
        projectsList.clear();
        ModelItem base = getSomeModelItemAsBase(selectedModelItems);
        if (base instanceof RestResource) {
            targetResource = (RestResource) base;
        }
        projectsList.add(new ProjectWrapper(null));
        projectsComboBox = new JComboBox(new ProjectsComboBoxModel());
        JPanel panel = new JPanel();
        panel.add(projectsComboBox);
        return panel;
    }

    public void setTargetResource(RestResource targetResource) {
        this.targetResource = targetResource;
    }

    /** Creating new destination items by name is not done here: only an existing target is used. */
    public boolean generateNewNodeNames(GENERATE_NAME_LEVEL level, WorkspaceImpl workspace, String title) {
        return targetResource != null;
    }

    public WsdlProject getRealTargetProject(WorkspaceImpl workspace) {
        return targetResource == null ? null : targetResource.getProject();
    }

    public RestResource getRealTargetResource(WorkspaceImpl workspace) {
        return targetResource;
    }
}
