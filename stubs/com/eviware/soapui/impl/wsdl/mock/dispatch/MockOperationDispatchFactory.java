package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.model.mock.MockOperation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the dispatcher of one dispatch style for a mock operation.
 */
public interface MockOperationDispatchFactory {
    MockOperationDispatcher build(MockOperation mockOperation);

    String getDisplayName();
}
