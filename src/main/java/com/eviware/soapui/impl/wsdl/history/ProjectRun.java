/*
 * Holds the test case runs of one project execution, grouped into one TestSuiteRun per suite name.
 * addTestCaseRun rejects runs from another execution and creates a suite group the first time a
 * suite name appears. getTestSuiteRuns returns the groups in the order their suites first
 * appeared.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProjectRun extends ModelItemRunMetaInfo {

    private Map<String, TestSuiteRun> testSuiteRunsByTestSuiteName = new LinkedHashMap<>();

    public ProjectRun(TestRunMetadata projectRunMetadata, String runName, boolean baseline) {
        super(projectRunMetadata, runName, baseline);
    }

    /**
     * Returns a new list, so callers that change it don't alter this run's suites.
     */
    public List<TestSuiteRun> getTestSuiteRuns() {
        return new ArrayList<>(testSuiteRunsByTestSuiteName.values());
    }

    public void addTestCaseRun(TestCaseRun testCaseRun, TestRunMetadata testSuiteRunMetadata) {
        // check if same project run
        if (!getExecutionId().equals(testCaseRun.getExecutionId())) {
            throw new IllegalStateException("Test case run with execution id: " + testCaseRun.getExecutionId() + " doesn't belong to project run with execution id: " + getExecutionId());
        }

        TestSuiteRun testSuiteRun = testSuiteRunsByTestSuiteName.get(testSuiteRunMetadata.getModelItemName());
        if (testSuiteRun == null) {
            // A new suite group takes its run name and baseline flag from the first test case run
            // that reaches it.
            testSuiteRun = new TestSuiteRun(testSuiteRunMetadata, testCaseRun.getRunName(), testCaseRun.isBaseline());
            testSuiteRunsByTestSuiteName.put(testSuiteRun.getModelItemName(), testSuiteRun);
        }

        testSuiteRun.addTestCaseRun(testCaseRun);
    }
}
