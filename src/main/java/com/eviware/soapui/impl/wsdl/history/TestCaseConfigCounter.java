/*
 * Counts what a test case has configured: one for each test step in its list, plus the assertion
 * count of every step that implements Assertable.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;

public class TestCaseConfigCounter implements ConfigurationCounter<TestCase> {
    @Override
    public ConfigCount count(TestCase testCase) {
        ConfigCount configCount = new ConfigCount();

        for (TestStep testStep : testCase.getTestStepList()) {
            configCount.incTestStepsConfigured();
            // Steps that can't carry assertions add to the step count only.
            if (testStep instanceof Assertable) {
                configCount.addAssertionsConfigured(((Assertable) testStep).getAssertionCount());
            }
        }
        return configCount;
    }
}
