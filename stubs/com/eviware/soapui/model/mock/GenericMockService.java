package com.eviware.soapui.model.mock;

import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface GenericMockService<O extends MockOperation, D extends GenericMockDispatcher> extends MockService {
    O getMockOperationAt(int index);

    O getMockOperationByName(String name);

    List<O> getMockOperationList();

    /** Services that keep listeners tell them of the new response; the default has none. */
    default void fireMockResponseAdded(GenericMockResponse response) {
    }

    default void fireMockResponseRemoved(GenericMockResponse response) {
    }
}
