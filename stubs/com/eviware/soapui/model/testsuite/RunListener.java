package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface RunListener {
    default void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
    }

    default void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
    }
}
