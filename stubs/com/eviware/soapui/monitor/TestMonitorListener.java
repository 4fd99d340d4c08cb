package com.eviware.soapui.monitor;

import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.security.SecurityTestRunner;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: told when tests,
 * load tests, security tests and mock services start and stop.
 */
public interface TestMonitorListener {
    default void testCaseStarted(TestCaseRunner runner) {
    }

    default void testCaseFinished(TestCaseRunner runner) {
    }

    default void testSuiteStarted(TestSuiteRunner runner) {
    }

    default void testSuiteFinished(TestSuiteRunner runner) {
    }

    default void loadTestStarted(LoadTestRunner runner) {
    }

    default void loadTestFinished(LoadTestRunner runner) {
    }

    default void securityTestStarted(SecurityTestRunner runner) {
    }

    default void securityTestFinished(SecurityTestRunner runner) {
    }

    default void mockServiceStarted(MockRunner runner) {
    }

    default void mockServiceStopped(MockRunner runner) {
    }

    default void projectStarted(ProjectRunner runner) {
    }

    default void projectFinished(ProjectRunner runner) {
    }
}
