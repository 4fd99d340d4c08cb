package com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch;

import com.eviware.soapui.model.mock.GenericMockRequest;
import com.eviware.soapui.model.mock.GenericMockResponse;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A dispatcher that can forward a request to the live service and answer with its response.
 */
public interface RouteToLiveDispatcher<T extends GenericMockRequest> {
    GenericMockResponse getRoutedResponse(T request);
}
