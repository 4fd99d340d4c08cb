package com.eviware.soapui.impl.wsdl.mock;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import com.eviware.soapui.impl.support.AbstractMockRequest;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A request a SOAP mock service received: its content, headers and run context.
 */
public class WsdlMockRequest extends AbstractMockRequest implements MockRequest {
    private final String requestContent;
    private final StringToStringsMap requestHeaders;
    private final MockRunContext context;

    public WsdlMockRequest(String requestContent, StringToStringsMap requestHeaders, MockRunContext context) {
        this(null, null, requestContent, requestHeaders, context);
    }

    /** A request received over HTTP, answered through the given servlet response. */
    public WsdlMockRequest(HttpServletRequest httpRequest, HttpServletResponse httpResponse, String requestContent,
                           StringToStringsMap requestHeaders, MockRunContext context) {
        super(httpRequest, httpResponse);
        this.requestContent = requestContent;
        this.requestHeaders = requestHeaders == null ? new StringToStringsMap() : requestHeaders;
        this.context = context;
    }

    @Override
    public String getRequestContent() {
        return requestContent;
    }

    @Override
    public StringToStringsMap getRequestHeaders() {
        return requestHeaders;
    }

    @Override
    public MockRunContext getContext() {
        return context;
    }
}
