package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface RunListener {
    default void beforeRun(TestRunner testRunner, TestRunContext runContext) {
    }

    default void afterRun(TestRunner testRunner, TestRunContext runContext) {
    }
}
