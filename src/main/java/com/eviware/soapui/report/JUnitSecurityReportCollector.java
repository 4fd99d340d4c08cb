package com.eviware.soapui.report;

import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.support.SecurityTestRunListener;

/**
 * Collects JUnit-style results of security test runs: one test case entry per run of the
 * security test's test case.
 */
public class JUnitSecurityReportCollector extends JUnitReportCollector implements SecurityTestRunListener {
    @Override
    public void afterRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {
        addTestCase(testRunner);
    }
}
