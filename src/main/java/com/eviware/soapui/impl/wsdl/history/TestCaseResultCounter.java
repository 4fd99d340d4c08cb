/*
 * Turns a finished test case runner into a RunResult. Steps run come from the runner's result
 * count and failed steps from the FAILED results. Assertion totals are added only when the runner
 * is an AbstractTestCaseRunner.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.wsdl.support.AbstractTestCaseRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class TestCaseResultCounter implements ResultCounter<TestCaseRunner> {

    @Override
    public RunResult count(final TestCaseRunner testCaseRunner) {
        // A missing runner counts as an empty run with every count at zero.
        if (testCaseRunner == null) {
            return new RunResult(0);
        }
        final RunResult runResult = new RunResult(testCaseRunner.getResultCount());
        for (final TestStepResult testStepResult : testCaseRunner.getResults()) {
            if (testStepResult.getStatus() == TestStepResult.TestStepStatus.FAILED) {
                runResult.incrementFailedTestSteps();
            }
        }

        // Other runner types expose no assertion totals here, so their assertion counts stay zero.
        if(testCaseRunner instanceof AbstractTestCaseRunner){
            countAssertions(testCaseRunner, runResult);
        }
        return runResult;
    }

    private void countAssertions(TestCaseRunner testCaseRunner, RunResult runResult) {
        int assertionsRun = ((AbstractTestCaseRunner) testCaseRunner).getAssertionsRun();
        // Raises the counter once per assertion; a total of 0 or below leaves it at zero.
        for (int i = assertionsRun; i > 0; i--) {
            runResult.incrementRunAssertions();
        }
        int assertionsFailed = ((AbstractTestCaseRunner) testCaseRunner).getAssertionsFailed();
        for (int i = assertionsFailed; i > 0; i--) {
            runResult.incrementFailedAssertions();
        }
    }
}
