package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestRunListener {
    default void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
    }

    default void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext) {
    }

    default void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {
    }

    default void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
    }

    default void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
    }
}
