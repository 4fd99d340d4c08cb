package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Collection;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The recorded runs of one model item, built up from test case runs.
 */
public interface ModelItemRunHistory<T extends TestRun> {
    Collection<T> getTestRuns();

    T getTestRun(String executionId);

    void addTestCaseRun(TestRunMetadata projectRunMetadata, TestRunMetadata testSuiteMetadata, TestCaseRun testCaseRun);
}
