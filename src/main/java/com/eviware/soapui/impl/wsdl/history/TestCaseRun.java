/*
 * Holds one test case execution's step message exchanges in arrival order, along with the number
 * of steps the test case had configured. Steps are added through addTestStepRun, which rejects any
 * step from a different execution.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.welvitro.ready.db.model.TestRunMetadata;

import java.util.ArrayList;
import java.util.List;

public class TestCaseRun extends ModelItemRunMetaInfo{

    private List<TestStepHistoryMessageExchange> testStepRuns = new ArrayList<>();
    /**
     * Stays 0 until setTestStepsConfigured is called.
     */
    private long testStepsConfigured;

    public TestCaseRun(TestRunMetadata testRunMetadata, String testRunName, boolean baseline) {
        super(testRunMetadata, testRunName, baseline);
    }

    public void setTestStepsConfigured(long testStepsConfigured) {
        this.testStepsConfigured = testStepsConfigured;
    }

    public void addTestStepRun(String stepExecutionId, TestStepHistoryMessageExchange messageExchange){
        if(!getExecutionId().equals(stepExecutionId)){
            throw new IllegalStateException("Test step run with execution id: " + stepExecutionId +" doesn't belong to execution id: "+ getExecutionId());
        }
        testStepRuns.add(messageExchange);
    }

    /**
     * Returns the live list, so changes made by callers show up in this run.
     */
    public List<TestStepHistoryMessageExchange> getTestStepRuns() {
        return testStepRuns;
    }

    public long getTestStepsConfigured() {
        return testStepsConfigured;
    }
}
