package com.eviware.soapui.model.support;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Counts the
 * suite's children as the model holds them.
 */
public class TestSuiteMetrics {
    private final TestSuite testSuite;

    public TestSuiteMetrics(TestSuite testSuite) {
        this.testSuite = testSuite;
    }

    public int getTestCaseCount() {
        return testSuite.getTestCaseCount();
    }

    public int getTestStepCount() {
        int count = 0;
        for (TestCase testCase : testSuite.getTestCaseList()) {
            count += testCase.getTestStepCount();
        }
        return count;
    }

    public int getAssertionCount() {
        int count = 0;
        for (TestCase testCase : testSuite.getTestCaseList()) {
            for (TestStep testStep : testCase.getTestStepList()) {
                if (testStep instanceof Assertable) {
                    count += ((Assertable) testStep).getAssertionCount();
                }
            }
        }
        return count;
    }

    public int getLoadTestCount() {
        int count = 0;
        for (TestCase testCase : testSuite.getTestCaseList()) {
            count += testCase.getLoadTestCount();
        }
        return count;
    }
}
