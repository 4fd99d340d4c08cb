package com.eviware.soapui.model.testsuite;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestCaseRunner extends TestRunner {
    TestCase getTestCase();

    List<TestStepResult> getResults();

    int getResultCount();

    void gotoStep(int index);

    void gotoStepByName(String stepName);

    TestCaseRunContext getRunContext();

    TestStepResult runTestStepByName(String name);

    TestStepResult runTestStep(TestStep testStep);

    default boolean shouldSaveMetrics() {
        return false;
    }
}
