package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.security.SecurityTest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TestSuiteListener {
    /**
     * Every callback is empty here; SoapUI declares these methods abstract.
     */
    default void testCaseAdded(TestCase testCase) {
    }

    default void testCaseRemoved(TestCase testCase) {
    }

    default void testCaseMoved(TestCase testCase, int index, int offset) {
    }

    default void loadTestAdded(LoadTest loadTest) {
    }

    default void loadTestRemoved(LoadTest loadTest) {
    }

    default void testStepAdded(TestStep testStep, int index) {
    }

    default void testStepRemoved(TestStep testStep, int index) {
    }

    default void testStepMoved(TestStep testStep, int fromIndex, int offset) {
    }

    default void securityTestAdded(SecurityTest securityTest) {
    }

    default void securityTestRemoved(SecurityTest securityTest) {
    }
}
