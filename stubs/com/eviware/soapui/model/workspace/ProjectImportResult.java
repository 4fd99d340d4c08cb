package com.eviware.soapui.model.workspace;

import com.eviware.soapui.model.project.Project;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ProjectImportResult {
    private final Project project;
    private final boolean alreadyExisted;
    private final boolean sameProjectFile;

    public ProjectImportResult(Project project, boolean alreadyExisted, boolean sameProjectFile) {
        this.project = project;
        this.alreadyExisted = alreadyExisted;
        this.sameProjectFile = sameProjectFile;
    }

    public Project getProject() {
        return project;
    }

    public boolean isAlreadyExisted() {
        return alreadyExisted;
    }

    public boolean isSameProjectFile() {
        return sameProjectFile;
    }
}
