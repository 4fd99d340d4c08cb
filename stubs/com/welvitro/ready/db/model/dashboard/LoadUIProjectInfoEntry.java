package com.welvitro.ready.db.model.dashboard;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a dashboard row, kept in memory by its repository.
 */
public class LoadUIProjectInfoEntry {
    private Long projectId;
    private String projectName;

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
}
