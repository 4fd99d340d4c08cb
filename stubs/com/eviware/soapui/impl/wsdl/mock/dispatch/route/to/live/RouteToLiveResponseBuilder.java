package com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live;

import com.eviware.soapui.model.mock.GenericMockResponse;

import java.net.http.HttpResponse;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Fills a mock response from the response of the live service.
 */
public interface RouteToLiveResponseBuilder<T extends GenericMockResponse> {
    T build(HttpResponse<byte[]> liveResponse, T emptyResponse);
}
