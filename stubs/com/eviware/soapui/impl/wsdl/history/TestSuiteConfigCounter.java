package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestSuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Sums the configuration counts of a suite's test cases.
 */
public class TestSuiteConfigCounter implements ConfigurationCounter<TestSuite> {
    private final TestCaseConfigCounter testCaseConfigCounter = new TestCaseConfigCounter();

    @Override
    public ConfigCount count(TestSuite testSuite) {
        ConfigCount configCount = new ConfigCount();
        for (TestCase testCase : testSuite.getTestCaseList()) {
            configCount.add(testCaseConfigCounter.count(testCase));
        }
        return configCount;
    }
}
