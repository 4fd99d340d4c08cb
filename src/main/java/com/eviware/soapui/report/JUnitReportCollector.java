/*
 * Turns finished test case runs into entries in JUnitReport objects, one report per test suite,
 * keyed by the suite's name. The same collector can listen to a test case, a test suite or a
 * project. Each of the three after-run callbacks passes runners to addTestCase. That method builds
 * a failure message for a failed run and adds the case to its suite's report, creating the report
 * on first use.
 */
package com.eviware.soapui.report;

import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;

import java.util.HashMap;

/**
 * Collects JUnit-style results, one {@link JUnitReport} per test suite, from the runs of the
 * test case, test suite or project it listens to.
 */
public class JUnitReportCollector implements TestRunListener, TestSuiteRunListener, ProjectRunListener {
    private final HashMap<String, JUnitReport> reports = new HashMap<>();

    /**
     * Returns the live map, so callers see later additions and anything reset removes.
     */
    public HashMap<String, JUnitReport> getReports() {
        return reports;
    }

    public void reset() {
        reports.clear();
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        addTestCase(testRunner);
    }

    @Override
    public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner) {
        addTestCase(testCaseRunner);
    }

    @Override
    public void afterTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuiteRunner testRunner) {
        // At project level, all test cases of a suite are added together, from the finished suite
        // runner's results.
        for (TestCaseRunner testCaseRunner : testRunner.getResults()) {
            addTestCase(testCaseRunner);
        }
    }

    protected void addTestCase(TestCaseRunner testRunner) {
        TestCase testCase = testRunner.getTestCase();
        String suiteName = testCase.getTestSuite().getName();
        StringBuilder failure = null;
        // Only a FAILED status gets a message; any other status leaves failure null and records a
        // success.
        if (testRunner.getStatus() == TestRunner.Status.FAILED) {
            // A failed run with no reason and no failed steps still counts as a failure, with an
            // empty message.
            failure = new StringBuilder(testRunner.getReason() == null ? "" : testRunner.getReason());
            for (TestStepResult result : testRunner.getResults()) {
                if (result.getStatus() == TestStepResult.TestStepStatus.FAILED) {
                    // A newline goes before each failed step unless the text is still empty. For
                    // example, reason "Timeout" and step "Login" with messages "a" and "b" give
                    // "Timeout\nLogin: a: b".
                    failure.append(failure.length() == 0 ? "" : "\n").append(result.getTestStep().getName());
                    for (String message : result.getMessages()) {
                        failure.append(": ").append(message);
                    }
                }
            }
        }
        // The first case of a suite creates that suite's report, named after the suite.
        reports.computeIfAbsent(suiteName, JUnitReport::new).addTestCase(testCase.getName(),
                testRunner.getTimeTaken(), failure == null ? null : failure.toString());
    }
}
