package com.eviware.soapui.model.project;

import com.eviware.soapui.model.mock.GenericMockService;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MockServiceLifecycleListener {
    default void mockServiceAdded(GenericMockService mockService) {
    }

    default void mockServiceRemoved(GenericMockService mockService) {
    }
}
