package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.dashboard.TestSuiteResultEntry;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the dashboard rows of type TestSuiteResultEntry, kept in memory.
 */
@Singleton
public class TestSuiteResultsRepository extends InMemoryRepository<TestSuiteResultEntry> {

    public TestSuiteResultsRepository() {
        super(TestSuiteResultEntry::setId);
    }

    public Long add(TestSuiteResultEntry entry) {
        return store(entry);
    }
}
