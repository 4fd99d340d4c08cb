package com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.impl;

import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.wsdl.mock.dispatch.route.to.live.RouteToLiveResponseBuilder;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Copies status, headers and body of the live response into a REST mock response.
 */
public class RouteToLiveRestResponseBuilder implements RouteToLiveResponseBuilder<RestMockResponse> {
    private static final RouteToLiveRestResponseBuilder INSTANCE = new RouteToLiveRestResponseBuilder();

    public static RouteToLiveRestResponseBuilder singleton() {
        return INSTANCE;
    }

    @Override
    public RestMockResponse build(HttpResponse<byte[]> liveResponse, RestMockResponse emptyResponse) {
        StringToStringsMap headers = new StringToStringsMap();
        for (Map.Entry<String, List<String>> entry : liveResponse.headers().map().entrySet()) {
            for (String value : entry.getValue()) {
                headers.add(entry.getKey(), value);
            }
        }
        byte[] body = liveResponse.body() == null ? new byte[0] : liveResponse.body();
        emptyResponse.setResponseHttpStatus(liveResponse.statusCode());
        emptyResponse.setResponseHeaders(headers);
        liveResponse.headers().firstValue("Content-Type").ifPresent(emptyResponse::setContentType);
        emptyResponse.setRawContent(body);
        emptyResponse.setResponseContent(new String(body, StandardCharsets.UTF_8));
        return emptyResponse;
    }
}
