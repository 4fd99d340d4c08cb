package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface LoadTestRunListener {
    /**
     * Every callback is empty here, so a listener handles only what it overrides; SoapUI declares
     * these methods abstract.
     */
    default void beforeLoadTest(LoadTestRunner loadTestRunner, LoadTestRunContext context) {
    }

    default void loadTestStarted(LoadTestRunner loadTestRunner, LoadTestRunContext context) {
    }

    default void beforeTestCase(LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
            TestCaseRunContext runContext) {
    }

    default void beforeTestStep(LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
            TestCaseRunContext runContext, TestStep testStep) {
    }

    default void afterTestStep(LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
            TestCaseRunContext runContext, TestStepResult testStepResult) {
    }

    default void afterTestCase(LoadTestRunner loadTestRunner, LoadTestRunContext context, TestCaseRunner testRunner,
            TestCaseRunContext runContext) {
    }

    default void loadTestStopped(LoadTestRunner loadTestRunner, LoadTestRunContext context) {
    }

    default void afterLoadTest(LoadTestRunner loadTestRunner, LoadTestRunContext context) {
    }
}
