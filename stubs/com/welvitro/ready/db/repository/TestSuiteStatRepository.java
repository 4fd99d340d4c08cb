package com.welvitro.ready.db.repository;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the test suite statistics of the dashboard, read from the stored test suite results.
 */
public class TestSuiteStatRepository {

    private final TestSuiteResultsRepository results;

    public TestSuiteStatRepository(TestSuiteResultsRepository results) {
        this.results = results;
    }

    public boolean isEmpty() {
        return results.isEmpty();
    }
}
