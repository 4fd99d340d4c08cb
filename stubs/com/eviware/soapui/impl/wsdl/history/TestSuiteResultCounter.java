package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Sums the results of the test case runs of a suite run.
 */
public class TestSuiteResultCounter implements ResultCounter<TestSuiteRunner> {
    private final TestCaseResultCounter testCaseResultCounter = new TestCaseResultCounter();

    @Override
    public RunResult count(TestSuiteRunner testSuiteRunner) {
        RunResult result = new RunResult();
        if (testSuiteRunner == null) {
            return result;
        }
        for (TestCaseRunner testCaseRunner : testSuiteRunner.getResults()) {
            result.add(testCaseResultCounter.count(testCaseRunner));
        }
        return result;
    }
}
