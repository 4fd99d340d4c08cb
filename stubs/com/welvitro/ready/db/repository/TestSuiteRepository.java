package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.dashboard.TestSuiteEntry;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the test suites of the dashboard, one row per test suite id.
 */
@Singleton
public class TestSuiteRepository extends InMemoryRepository<TestSuiteEntry> {

    public TestSuiteRepository() {
        super(TestSuiteEntry::setId);
    }

    public synchronized Long addDistinct(String testSuiteId, String name, long projectId) {
        TestSuiteEntry existing = getTestSuite(testSuiteId);
        if (existing != null) {
            return existing.getId();
        }
        TestSuiteEntry entry = new TestSuiteEntry();
        entry.setTestSuiteId(testSuiteId);
        entry.setName(name);
        entry.setProjectId(projectId);
        return store(entry);
    }

    public TestSuiteEntry getTestSuite(String testSuiteId) {
        return first(row -> Objects.equals(row.getTestSuiteId(), testSuiteId));
    }

    public boolean hasTestSuite(String testSuiteId) {
        return getTestSuite(testSuiteId) != null;
    }

    public void renameTestSuite(String testSuiteId, String newName) {
        TestSuiteEntry entry = getTestSuite(testSuiteId);
        if (entry != null) {
            entry.setName(newName);
        }
    }
}
