/*
 * Keeps one row per environment id and project id pair: addDistinct reuses an existing row's id,
 * and renaming an absent pair does nothing.
 */
package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.dashboard.EnvironmentEntry;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the environments of the dashboard, one row per environment id and project.
 */
@Singleton
public class EnvironmentRepository extends InMemoryRepository<EnvironmentEntry> {

    public EnvironmentRepository() {
        super(EnvironmentEntry::setId);
    }

    public Long addDistinct(String environmentId, Long projectId, String name) {
        EnvironmentEntry existing = findEnvironmentById(environmentId, projectId);
        if (existing != null) {
            return existing.getId();
        }
        EnvironmentEntry entry = new EnvironmentEntry();
        entry.setEnvironmentId(environmentId);
        entry.setProjectId(projectId);
        entry.setName(name);
        return store(entry);
    }

    public boolean containsEnvironmentWithId(String environmentId, Long projectId) {
        return findEnvironmentById(environmentId, projectId) != null;
    }

    public EnvironmentEntry findEnvironmentById(String environmentId, Long projectId) {
        return first(row -> Objects.equals(row.getEnvironmentId(), environmentId) && Objects.equals(row.getProjectId(), projectId));
    }

    public void renameEnvironmentWithProjectId(String environmentId, String newName, Long projectId) {
        EnvironmentEntry entry = findEnvironmentById(environmentId, projectId);
        if (entry != null) {
            entry.setName(newName);
        }
    }
}
