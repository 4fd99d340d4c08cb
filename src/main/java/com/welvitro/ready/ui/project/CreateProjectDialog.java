/*
 * Keeps the create-project dialog open until a newly added workspace project has at least one
 * interface, then closes it. A workspace listener catches each added project: one that already has
 * interfaces closes the dialog at once. Otherwise a project listener is attached that closes the
 * dialog on the first added interface. The model reports progress through projectCreated, and
 * while that flag is false, added interfaces are ignored. Once success is reported, the dialog
 * closes if the project already has interfaces. dispose detaches both listeners and clears the
 * flag.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.support.WorkspaceListenerAdapter;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.project.creating.CancelEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.actions.ProjectCreatedListener;

public class CreateProjectDialog extends TabbedDialog {

    private Project addedProject = null;
    private WorkspaceListenerAdapter workspaceListener;
    private ProjectListenerAdapter projectListener;
    /**
     * Null when no creation is pending or the last one did not succeed, false while the model's
     * createProject runs, and true after a success.
     */
    private Boolean projectCreated;

    public CreateProjectDialog() {
        super(new CreateProjectDialogModel());
        setProjectCreatedListener(new DialogProjectCreatedListener());

        workspaceListener = new WorkspaceListenerAdapter() {
            @Override
            public void projectAdded(Project addedProject) {
                if (addedProject.getInterfaceCount() > 0) {
                    dispose();
                }
                else {
                    // Detaches the listener from any earlier added project so that only the latest
                    // one can close the dialog.
                    removeProjectListener();

                    CreateProjectDialog.this.addedProject = addedProject;
                    projectListener = new ProjectListenerAdapter() {
                        @Override
                        public void interfaceAdded(Interface anInterface) {
                            // Interfaces added while the flag is false (creation still running)
                            // are ignored here and handled by DialogProjectCreatedListener
                            // instead.
                            if (projectCreated == null || projectCreated) {
                                dispose();
                            }
                        }
                    };
                    addedProject.addProjectListener(projectListener);
                }
            }
        };
        ApplicationEnvironment.getWorkspace().addWorkspaceListener(workspaceListener);
    }

    @Override
    void onCancel() {
        Analytics.getAnalyticsManager().trackEvent(new CancelEvent());
    }

    @Override
    public void dispose() {
        // Both listeners are removed before disposal, so later workspace or project events no
        // longer reach this dialog.
        ApplicationEnvironment.getWorkspace().removeWorkspaceListener(workspaceListener);
        removeProjectListener();
        projectCreated = null;

        super.dispose();
    }

    private void removeProjectListener() {
        if (addedProject != null) {
            addedProject.removeProjectListener(projectListener);
        }
    }

    private class DialogProjectCreatedListener implements ProjectCreatedListener {

        @Override
        public void projectCreated(Boolean projectCreated) {
            CreateProjectDialog.this.projectCreated = projectCreated;

            // Covers interfaces that arrived while the flag was false: once success is reported,
            // an already populated project closes the dialog.
            if (CreateProjectDialog.this.projectCreated != null && CreateProjectDialog.this.projectCreated) {
                if (addedProject.getInterfaceCount() > 0) {
                    dispose();
                }
            }
        }
    }

}
