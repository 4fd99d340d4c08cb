package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ProjectRunListener {
    default void beforeRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
    }

    default void afterRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
    }

    default void beforeTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuite testSuite) {
    }

    default void afterTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuiteRunner testRunner) {
    }
}
