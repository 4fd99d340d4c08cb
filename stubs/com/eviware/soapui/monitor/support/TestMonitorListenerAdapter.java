package com.eviware.soapui.monitor.support;

import com.eviware.soapui.monitor.TestMonitorListener;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.security.SecurityTestRunner;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestMonitorListenerAdapter implements TestMonitorListener {
    @Override
    public void testCaseStarted(TestCaseRunner runner) {
    }

    @Override
    public void testCaseFinished(TestCaseRunner runner) {
    }

    @Override
    public void testSuiteStarted(TestSuiteRunner runner) {
    }

    @Override
    public void testSuiteFinished(TestSuiteRunner runner) {
    }

    @Override
    public void loadTestStarted(LoadTestRunner runner) {
    }

    @Override
    public void loadTestFinished(LoadTestRunner runner) {
    }

    @Override
    public void securityTestStarted(SecurityTestRunner runner) {
    }

    @Override
    public void securityTestFinished(SecurityTestRunner runner) {
    }

    @Override
    public void mockServiceStarted(MockRunner runner) {
    }

    @Override
    public void mockServiceStopped(MockRunner runner) {
    }
}
