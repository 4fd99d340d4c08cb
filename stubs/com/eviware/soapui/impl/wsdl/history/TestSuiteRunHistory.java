package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The recorded runs of a test suite; test case runs are grouped by their execution id.
 */
public class TestSuiteRunHistory implements ModelItemRunHistory<TestSuiteRun> {
    private final Map<String, TestSuiteRun> testSuiteRunsByExecutionId = new LinkedHashMap<>();

    @Override
    public Collection<TestSuiteRun> getTestRuns() {
        return testSuiteRunsByExecutionId.values();
    }

    @Override
    public TestSuiteRun getTestRun(String executionId) {
        return testSuiteRunsByExecutionId.get(executionId);
    }

    @Override
    public void addTestCaseRun(TestRunMetadata projectRunMetadata, TestRunMetadata testSuiteMetadata, TestCaseRun testCaseRun) {
        TestSuiteRun testSuiteRun = testSuiteRunsByExecutionId.get(testCaseRun.getExecutionId());
        if (testSuiteRun == null) {
            testSuiteRun = new TestSuiteRun(testSuiteMetadata, testCaseRun.getRunName(), testCaseRun.isBaseline());
            testSuiteRunsByExecutionId.put(testCaseRun.getExecutionId(), testSuiteRun);
        }
        testSuiteRun.addTestCaseRun(testCaseRun);
    }
}
