package com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveResponseBuilder;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Copies the body of the live response into a SOAP mock response.
 */
public class RouteToLiveHttpResponseBuilder implements RouteToLiveResponseBuilder<WsdlMockResponse> {
    private static final RouteToLiveHttpResponseBuilder INSTANCE = new RouteToLiveHttpResponseBuilder();

    public static RouteToLiveHttpResponseBuilder singleton() {
        return INSTANCE;
    }

    @Override
    public WsdlMockResponse build(HttpResponse<byte[]> liveResponse, WsdlMockResponse emptyResponse) {
        byte[] body = liveResponse.body() == null ? new byte[0] : liveResponse.body();
        emptyResponse.setResponseContent(new String(body, StandardCharsets.UTF_8));
        return emptyResponse;
    }
}
