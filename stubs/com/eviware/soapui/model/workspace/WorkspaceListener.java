package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface WorkspaceListener {
    default void projectAdded(Project project) {
    }

    default void projectRemoved(Project project) {
    }

    default void projectChanged(Project project) {
    }

    default void projectOpened(Project project) {
    }

    default void projectClosed(Project project) {
    }

    default void workspaceSwitching(Workspace workspace) {
    }

    default void workspaceSwitched(Workspace workspace) {
    }
}
