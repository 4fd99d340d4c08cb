package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.dashboard.ProjectEntry;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the projects of the dashboard, one row per project id.
 */
@Singleton
public class ProjectRepository extends InMemoryRepository<ProjectEntry> {

    public ProjectRepository() {
        super(ProjectEntry::setId);
    }

    public synchronized Long addDistinct(String name, String projectId) {
        ProjectEntry existing = getProject(projectId);
        if (existing != null) {
            return existing.getId();
        }
        ProjectEntry entry = new ProjectEntry();
        entry.setName(name);
        entry.setProjectId(projectId);
        return store(entry);
    }

    public ProjectEntry getProject(String projectId) {
        return first(row -> Objects.equals(row.getProjectId(), projectId));
    }

    public boolean hasProject(String projectId) {
        return getProject(projectId) != null;
    }

    public void renameProject(String projectId, String newName) {
        ProjectEntry entry = getProject(projectId);
        if (entry != null) {
            entry.setName(newName);
        }
    }
}
