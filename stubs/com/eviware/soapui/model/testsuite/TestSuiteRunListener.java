package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestSuiteRunListener {
    default void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
    }

    default void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
    }

    default void beforeTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase) {
    }

    default void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner) {
    }
}
