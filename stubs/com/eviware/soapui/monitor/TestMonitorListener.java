package com.eviware.soapui.monitor;

import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.security.SecurityTestRunner;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: told when tests,
 * load tests, security tests and mock services start and stop.
 */
public interface TestMonitorListener {
    void testCaseStarted(TestCaseRunner runner);

    void testCaseFinished(TestCaseRunner runner);

    void testSuiteStarted(TestSuiteRunner runner);

    void testSuiteFinished(TestSuiteRunner runner);

    void loadTestStarted(LoadTestRunner runner);

    void loadTestFinished(LoadTestRunner runner);

    void securityTestStarted(SecurityTestRunner runner);

    void securityTestFinished(SecurityTestRunner runner);

    void mockServiceStarted(MockRunner runner);

    void mockServiceStopped(MockRunner runner);
}
