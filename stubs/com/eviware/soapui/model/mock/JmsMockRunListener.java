package com.eviware.soapui.model.mock;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface JmsMockRunListener {
    default void onMockRunnerStart(MockRunner mockRunner) {
    }

    default void onMockResult(MockResult result) {
    }

    default void onMockRunnerStop(MockRunner mockRunner) {
    }

    default MockResult onMockRequest(MockRunner runner, GenericMockRequest request) {
        return null;
    }
}
