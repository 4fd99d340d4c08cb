package com.welvitro.ready.db.repository;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the test case statistics of the dashboard, read from the stored test case results.
 */
public class TestCaseStatRepository {

    private final TestCaseResultRepository results;

    public TestCaseStatRepository(TestCaseResultRepository results) {
        this.results = results;
    }

    public boolean isEmpty() {
        return results.isEmpty();
    }
}
