package com.welvitro.ready.db.repository;

import com.google.inject.Singleton;
import com.welvitro.ready.db.model.dashboard.TestCaseEntry;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the test cases of the dashboard, one row per test case id.
 */
@Singleton
public class TestCaseRepository extends InMemoryRepository<TestCaseEntry> {

    public TestCaseRepository() {
        super(TestCaseEntry::setId);
    }

    public synchronized Long addDistinct(String testCaseId, String name, long testSuiteId) {
        TestCaseEntry existing = getTestCase(testCaseId);
        if (existing != null) {
            return existing.getId();
        }
        TestCaseEntry entry = new TestCaseEntry();
        entry.setTestCaseId(testCaseId);
        entry.setName(name);
        entry.setTestSuiteId(testSuiteId);
        return store(entry);
    }

    public TestCaseEntry getTestCase(String testCaseId) {
        return first(row -> Objects.equals(row.getTestCaseId(), testCaseId));
    }

    public boolean hasTestCase(String testCaseId) {
        return getTestCase(testCaseId) != null;
    }

    public void renameTestCase(String testCaseId, String newName) {
        TestCaseEntry entry = getTestCase(testCaseId);
        if (entry != null) {
            entry.setName(newName);
        }
    }
}
