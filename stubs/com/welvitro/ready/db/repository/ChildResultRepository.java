package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.dashboard.ChildResultEntry;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the dashboard rows of type ChildResultEntry, kept in memory.
 */
@Singleton
public class ChildResultRepository extends InMemoryRepository<ChildResultEntry> {

    public ChildResultRepository() {
        super(ChildResultEntry::setId);
    }

    public Long add(ChildResultEntry entry) {
        return store(entry);
    }
}
