package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.dashboard.RunResultEntry;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the dashboard rows of type RunResultEntry, kept in memory.
 */
@Singleton
public class RunResultRepository extends InMemoryRepository<RunResultEntry> {

    public RunResultRepository() {
        super(RunResultEntry::setId);
    }

    public Long add(RunResultEntry entry) {
        return store(entry);
    }
}
