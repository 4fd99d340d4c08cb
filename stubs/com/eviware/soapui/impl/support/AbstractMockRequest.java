package com.eviware.soapui.impl.support;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A request a mock service received, with the servlet request and response it came with.
 */
public abstract class AbstractMockRequest {
    private HttpServletRequest httpRequest;
    private HttpServletResponse httpResponse;

    protected AbstractMockRequest() {
    }

    protected AbstractMockRequest(HttpServletRequest httpRequest, HttpServletResponse httpResponse) {
        this.httpRequest = httpRequest;
        this.httpResponse = httpResponse;
    }

    public HttpServletRequest getHttpRequest() {
        return httpRequest;
    }

    public HttpServletResponse getHttpResponse() {
        return httpResponse;
    }

    public String getMethod() {
        return httpRequest == null ? null : httpRequest.getMethod();
    }

    public String getPath() {
        return httpRequest == null ? null : httpRequest.getPathInfo();
    }
}
