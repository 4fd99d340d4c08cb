/*
 * Accepts a test step result only when its status is the exact status given at construction. A
 * null status matches only results whose status is null. The status can be read back, and it is
 * also the filter's display text.
 */
package com.welvitro.ready.ui.transactionlog;

import com.eviware.soapui.model.testsuite.TestStepResult;

public class TestStepResultStatusFilter implements TestStepResultFilter {

    private TestStepResult.TestStepStatus testStepStatus;

    public TestStepResultStatusFilter(TestStepResult.TestStepStatus testStepStatus) {
        this.testStepStatus = testStepStatus;
    }

    public boolean accepts(TestStepResult result) {
        if (result.getStatus() == testStepStatus) {
            return true;
        }
        return false;
    }

    public TestStepResult.TestStepStatus getAcceptedTestStepStatus() {
        return testStepStatus;
    }

    @Override
    public String toString() {
        return testStepStatus.toString();
    }
}
