package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.dashboard.ProjectResultEntry;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the dashboard rows of type ProjectResultEntry, kept in memory.
 */
@Singleton
public class ProjectResultRepository extends InMemoryRepository<ProjectResultEntry> {

    public ProjectResultRepository() {
        super(ProjectResultEntry::setId);
    }

    public Long add(ProjectResultEntry entry) {
        return store(entry);
    }
}
