package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.dashboard.TestCaseResultEntry;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the dashboard rows of type TestCaseResultEntry, kept in memory.
 */
@Singleton
public class TestCaseResultRepository extends InMemoryRepository<TestCaseResultEntry> {

    public TestCaseResultRepository() {
        super(TestCaseResultEntry::setId);
    }

    public Long add(TestCaseResultEntry entry) {
        return store(entry);
    }
}
