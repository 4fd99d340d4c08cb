package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.RestServiceBuilder;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.soapui.ui.dialogs.tabbed.DialogButton;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The tab where the user names a project and the endpoint of a REST API: creating the project
 * adds it to the workspace with a REST service for the endpoint; adding the API adds that service
 * to the tab's project.
 */
public abstract class EndpointTab extends BaseTab {
    private JTextField projectNameField;
    private JTextField endpointField;

    public EndpointTab(WsdlProject project, Class dialogModelClass, int tabIndex) {
        super(project, dialogModelClass, tabIndex);
    }

    public String getType() {
        return "endpoint";
    }

    public String getTitle() {
        return "Endpoint";
    }

    public Action getActionForButton(DialogButton button) {
        return null;
    }

    public boolean isButtonEnabled(DialogButton button) {
        return true;
    }

    protected JPanel buildProjectNamePanel() {
        JPanel panel = new JPanel(new MigLayout("wrap, ins 0", "[grow, fill]"));
        panel.add(buildLabel("Project Name:"));
        projectNameField = buildProjectNameTextField("REST Project");
        panel.add(projectNameField);
        return panel;
    }

    protected JPanel buildEndpointsPanel() {
        JPanel panel = new JPanel(new MigLayout("wrap, ins 0", "[grow, fill]"));
        panel.add(buildLabel("Endpoint:"));
        endpointField = buildTextField("https://");
        panel.add(endpointField);
        return panel;
    }

    public String getProjectName() {
        // Null until buildProjectNamePanel has run.
        return projectNameField == null ? null : projectNameField.getText();
    }

    public List<String> getEndpoints() {
        List<String> endpoints = new ArrayList<>();
        // At most one endpoint: the trimmed field text. The list is empty when the field is blank
        // or the panel has not been built.
        if (endpointField != null && !endpointField.getText().trim().isEmpty()) {
            endpoints.add(endpointField.getText().trim());
        }
        return endpoints;
    }

    /**
     * An empty name shows the error and creates nothing.
     */
    public boolean createProject() {
        // A null name, or one made only of spaces, counts as empty.
        String projectName = getProjectName() == null ? "" : getProjectName().trim();
        if (projectName.isEmpty()) {
            UISupport.showErrorMessage(EMPTY_PROJECT_NAME_ERROR);
            return false;
        }
        try {
            // The cast requires the workspace to be a WorkspaceImpl. The new project becomes the
            // tab's project, so addApi adds services to it.
            setProject(((WorkspaceImpl) ApplicationEnvironment.getWorkspace()).createProject(projectName, null));
        } catch (SoapUIException e) {
            UISupport.showErrorMessage(e);
            // A failed create returns before addApi, so no service is added and the dialog stays
            // open.
            return false;
        }
        // addApi closes the dialog, so true is returned after it has closed.
        addApi();
        return true;
    }

    /**
     * Adds a REST service for each endpoint to the tab's project (the URL's scheme, host and port
     * as its endpoint, a resource for its path with a GET method, the URL's query parameters and a
     * request), shows the project and closes the dialog.
     */
    @Override
    public void addApi() {
        WsdlProject project = getProject();
        // With no endpoint the loop adds nothing, but the project is still shown and the dialog
        // still closed.
        for (String endpoint : getEndpoints()) {
            try {
                new RestServiceBuilder().createRestServiceWithMethod(project,
                        HttpUtils.completeUrlWithHttpIfProtocolIsMissing(endpoint), RestRequestInterface.HttpMethod.GET, false);
            } catch (MalformedURLException e) {
                // A malformed URL shows its error and skips only that endpoint; the dialog still
                // closes.
                UISupport.showErrorMessage(e);
            }
        }
        UISupport.selectAndShow(project);
        closeParentWindow();
    }

    @Override
    public String getSelectedApi() {
        List<String> endpoints = getEndpoints();
        // The single endpoint, or null when the field is blank.
        return endpoints.isEmpty() ? null : endpoints.get(0);
    }
}
