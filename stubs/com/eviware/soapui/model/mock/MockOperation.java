package com.eviware.soapui.model.mock;

import java.util.List;

import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterDispatcherContext;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterRuleEngine;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Operation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Its type parameters name the request and response types that callers expect; the members use the plain types.
 */
public interface MockOperation<Q extends MockRequest, R extends MockResponse> extends ModelItem {
    GenericMockService getMockService();

    int getMockResponseCount();

    GenericMockResponse getMockResponseAt(int index);

    GenericMockResponse getMockResponseByName(String name);

    List<? extends GenericMockResponse> getMockResponses();

    Operation getOperation();

    MockResult getLastMockResult();

    default ParameterRuleEngine getParameterRuleEngine(ParameterDispatcherContext context) {
        return null;
    }

    /** Operations that keep a dispatch script hand it back; the default has none. */
    default String getScript() {
        return null;
    }

    /** Operations that keep a default response name hand it back; the default has none. */
    default String getDefaultResponse() {
        return null;
    }
}
