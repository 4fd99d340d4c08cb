package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One recorded run of a test suite with the runs of its test cases.
 */
public class TestSuiteRun extends ModelItemRunMetaInfo {
    private final List<TestCaseRun> testCaseRuns = new ArrayList<>();

    public TestSuiteRun(TestRunMetadata testRunMetadata, String runName, boolean baseline) {
        super(testRunMetadata, runName, baseline);
    }

    public void addTestCaseRun(TestCaseRun testCaseRun) {
        testCaseRuns.add(testCaseRun);
    }

    public List<TestCaseRun> getTestCaseRuns() {
        return testCaseRuns;
    }
}
