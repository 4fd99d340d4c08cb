/*
 * Shows a dialog that hosts the integration picker panel and closes itself once an integration has
 * produced a project with an interface. A workspace listener is registered in the constructor. If
 * a project is added that already has interfaces, the dialog disposes at once. If the added
 * project is empty, the dialog watches that project and disposes when its first interface arrives.
 * The OK button is stripped, so that listener path and the remaining buttons are the only ways
 * out. dispose detaches both listeners before delegating to the superclass.
 */
package com.welvitro.ready.ui.project.integration;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.welvitro.ready.ui.help.HelpUrl;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;

public class IntegrationDialog extends SimpleDialog {
    private static final String TITLE = "Create Project via Integration";
    private static final int INTEGRATION_DIALOG_WIDTH = 720;
    private static final int INTEGRATION_DIALOG_HEIGHT = 670;
    private static final String INTEGRATIONS_HELP_LINK = "Learn about integrations";
    private static final String INTEGRATIONS_HELP_URL = "https://support.welvitro.com/readyapi/docs/integrations/index.html";
    private final WorkspaceImpl workspace;
    /**
     * Registered with the workspace for the dialog's whole lifetime and removed in dispose.
     */
    private WorkspaceListenerAdapter workspaceListener = null;
    /**
     * Watches only the most recently added empty project; it is replaced each time another empty
     * project is added.
     */
    private ProjectListenerAdapter projectListener;
    /**
     * Project the current projectListener is attached to, kept so the listener can be detached
     * later; it stays null until an empty project is added.
     */
    private Project addedProject = null;

    public IntegrationDialog(WorkspaceImpl workspace) {
        super(TITLE, null, null, true);
        this.workspace = workspace;
        setHelpUrlObject(new HelpUrl(INTEGRATIONS_HELP_URL, INTEGRATIONS_HELP_LINK));
        // Listening starts in the constructor, so a project created while the dialog is open is
        // seen even before the content is built.
        initListeners();
    }

    @Override
    protected Component buildContent() {
        // The fixed preferred size is applied here rather than in the constructor because the
        // content is built at this point.
        setPreferredSize(new Dimension(INTEGRATION_DIALOG_WIDTH, INTEGRATION_DIALOG_HEIGHT));
        Component result = new IntegrationPanel(workspace);
        result.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);

        return result;
    }

    @Override
    protected boolean handleOk() {
        return true;
    }

    @Override
    protected void modifyButtons() {
        // The OK action is removed because the dialog closes itself through the listeners.
        for (Component component : buttons.getComponents()) {
            if (!(component instanceof JButton)) {
                continue;
            }
            JButton button = (JButton) component;
            if (button.getAction() instanceof OKAction) {
                buttons.remove(button);
            }
        }
    }

    @Override
    public void dispose() {
        workspace.removeWorkspaceListener(workspaceListener);
        removeProjectListener();
        super.dispose();
    }

    private void initListeners() {
        workspaceListener = new WorkspaceListenerAdapter() {
            @Override
            public void projectAdded(Project project) {
                // A project that arrives with interfaces already present is complete, so there is
                // nothing further to wait for.
                if (project.getInterfaceCount() > 0) {
                    IntegrationDialog.this.dispose();
                } else {
                    // Detach from any previously watched project first, so at most one project
                    // listener is ever live.
                    removeProjectListener();
                    addedProject = project;

                    projectListener = new ProjectListenerAdapter() {
                        public void interfaceAdded(Interface iface) {
                            IntegrationDialog.this.dispose();
                        }
                    };
                    project.addProjectListener(projectListener);
                }
            }
        };

        workspace.addWorkspaceListener(workspaceListener);
    }

    private void removeProjectListener() {
        if (addedProject != null) {
            addedProject.removeProjectListener(projectListener);
        }
    }
}
