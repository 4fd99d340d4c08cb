package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.welvitro.soapui.ui.dialogs.tabbed.DialogButton;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the tab where the
 * user names a project and the endpoints of a REST API. Making the project and its service from
 * them is host work that can't happen here.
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
        return projectNameField == null ? null : projectNameField.getText();
    }

    public List<String> getEndpoints() {
        List<String> endpoints = new ArrayList<>();
        if (endpointField != null && !endpointField.getText().trim().isEmpty()) {
            endpoints.add(endpointField.getText().trim());
        }
        return endpoints;
    }

    /** Host work: nothing is created here. */
    public boolean createProject() {
        return false;
    }

    /** Host work: nothing is added here. */
    @Override
    public void addApi() {
    }

    @Override
    public String getSelectedApi() {
        List<String> endpoints = getEndpoints();
        return endpoints.isEmpty() ? null : endpoints.get(0);
    }
}
