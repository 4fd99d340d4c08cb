package com.eviware.soapui.model.mock;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MockServiceListener {
    default void mockOperationAdded(MockOperation operation) {
    }

    default void mockOperationRemoved(MockOperation operation) {
    }

    default void mockResponseAdded(MockResponse response) {
    }

    default void mockResponseRemoved(MockResponse response) {
    }
}
