package com.eviware.soapui.impl.wsdl.mock.dispatch;

import com.eviware.soapui.impl.rest.mock.RestMockAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The parameter dispatch context of a REST mock action.
 */
public class RestParameterDispatcherContext implements ParameterDispatcherContext {
    private final RestMockAction restMockAction;

    public RestParameterDispatcherContext(RestMockAction restMockAction) {
        this.restMockAction = restMockAction;
    }

    @Override
    public RestMockAction getMockOperation() {
        return restMockAction;
    }
}
