package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.impl.support.AbstractMockRequest;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.support.types.StringToStringsMap;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Optional;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A request a REST mock service received.
 */
public class RestMockRequest extends AbstractMockRequest implements MockRequest {
    private final MockRunContext context;
    private final String requestContent;
    private final StringToStringsMap requestHeaders;
    private String routeToLiveEndpoint;

    public RestMockRequest(HttpServletRequest request, HttpServletResponse response, MockRunContext context,
                           String requestContent, StringToStringsMap requestHeaders) {
        super(request, response);
        this.context = context;
        this.requestContent = requestContent;
        this.requestHeaders = requestHeaders == null ? new StringToStringsMap() : requestHeaders;
    }

    public HttpServletRequest getRequest() {
        return getHttpRequest();
    }

    public String getRequestContent() {
        return requestContent;
    }

    public StringToStringsMap getRequestHeaders() {
        return requestHeaders;
    }

    public MockRunContext getContext() {
        return context;
    }

    /** The live endpoint this request is routed to, when route-to-live is set up for it. */
    public Optional<String> getRoutingConfiguration() {
        return Optional.ofNullable(routeToLiveEndpoint);
    }

    public void setRouteToLiveEndpoint(String routeToLiveEndpoint) {
        this.routeToLiveEndpoint = routeToLiveEndpoint;
    }
}
