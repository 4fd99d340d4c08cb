/*
 * Collects the runs of a single test case, keyed by execution id in insertion order.
 * addTestCaseRun ignores the project and suite metadata. It only checks that the run belongs to
 * this test case and that its execution id is new.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class TestCaseRunHistory implements ModelItemRunHistory<TestCaseRun> {
    /**
     * Every stored run must have this id as its model item id.
     */
    private String testCaseId;
    private Map<String, TestCaseRun> testCaseRunsByExecutionId = new LinkedHashMap<>();

    public TestCaseRunHistory(String testCaseId) {
        this.testCaseId = testCaseId;
    }

    public Collection<TestCaseRun> getTestRuns() {
        return testCaseRunsByExecutionId.values();
    }

    public TestCaseRun getTestRun(String executionId) {
        return testCaseRunsByExecutionId.get(executionId);
    }

    public void addTestCaseRun(TestRunMetadata projectRunMetadata, TestRunMetadata testSuiteMetadata, TestCaseRun testCaseRun) {
        // check if this test case run belongs to this test case run history
        if (!testCaseId.equals(testCaseRun.getModelItemId())) {
            throw new IllegalStateException("Test case run with test case id :" + testCaseRun.getModelItemId() + " doesn't belong to test case run history with test case id: " + testCaseId);
        }
        // check if the same test case run already exists
        if (testCaseRunsByExecutionId.get(testCaseRun.getExecutionId()) != null) {
            throw new IllegalStateException("Test case run already exists with execution id: " + testCaseRun.getExecutionId());
        }
        // The duplicate check above is what stops put from replacing an earlier run under the same
        // execution id.
        testCaseRunsByExecutionId.put(testCaseRun.getExecutionId(), testCaseRun);

    }
}
