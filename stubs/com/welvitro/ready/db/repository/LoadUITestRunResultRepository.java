package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.dashboard.LoadUITestRunResultEntry;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the dashboard rows of type LoadUITestRunResultEntry, kept in memory.
 */
@Singleton
public class LoadUITestRunResultRepository extends InMemoryRepository<LoadUITestRunResultEntry> {

    public LoadUITestRunResultRepository() {
        super(LoadUITestRunResultEntry::setId);
    }

    public Long add(LoadUITestRunResultEntry entry) {
        return store(entry);
    }
}
