package com.eviware.soapui.model.support;

import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockServiceListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MockServiceListenerAdapter implements MockServiceListener {
    public void mockOperationAdded(MockOperation operation) {
    }

    public void mockOperationRemoved(MockOperation operation) {
    }

    public void mockResponseAdded(MockResponse response) {
    }

    public void mockResponseRemoved(MockResponse response) {
    }
}
