package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.dashboard.LoadUITestResultEntry;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the dashboard rows of type LoadUITestResultEntry, kept in memory.
 */
@Singleton
public class LoadUITestResultRepository extends InMemoryRepository<LoadUITestResultEntry> {

    public LoadUITestResultRepository() {
        super(LoadUITestResultEntry::setId);
    }

    public Long add(LoadUITestResultEntry entry) {
        return store(entry);
    }
}
