package com.eviware.soapui.model.mock;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MockRunner {
    MockRunContext getMockContext();

    boolean isRunning();

    void stop();

    default void start() throws Exception {
    }

    default GenericMockService getMockService() {
        return getMockContext() == null ? null : getMockContext().getMockService();
    }
}
