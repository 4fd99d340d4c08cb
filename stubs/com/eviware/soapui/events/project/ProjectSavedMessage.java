package com.eviware.soapui.events.project;

import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: posted on the event
 * bus after a project is saved.
 */
public class ProjectSavedMessage {
    private final Project project;

    public ProjectSavedMessage(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return project;
    }
}
