package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.model.mock.MockOperation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * What a parameter rule engine works for: the mock operation whose responses the rules return.
 */
public interface ParameterDispatcherContext {
    MockOperation getMockOperation();
}
