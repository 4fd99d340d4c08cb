package com.welvitro.ready.db.model.dashboard;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a dashboard row, kept in memory by its repository.
 */
public class EnvironmentEntry {
    private Long id;
    private String environmentId;
    private Long projectId;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEnvironmentId() {
        return environmentId;
    }

    public void setEnvironmentId(String environmentId) {
        this.environmentId = environmentId;
    }

    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
