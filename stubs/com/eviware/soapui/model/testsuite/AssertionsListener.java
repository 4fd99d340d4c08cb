package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface AssertionsListener {
    default void assertionAdded(TestAssertion assertion) {
    }

    default void assertionRemoved(TestAssertion assertion) {
    }

    default void assertionMoved(TestAssertion assertion, int ix, int offset) {
    }
}
