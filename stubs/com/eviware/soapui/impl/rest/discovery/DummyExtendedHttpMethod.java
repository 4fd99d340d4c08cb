package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.submit.transports.http.ExtendedHttpMethod;
import com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics.SoapUIMetrics;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The "method" of a response that was captured rather than sent.
 */
public class DummyExtendedHttpMethod implements ExtendedHttpMethod {
    private final DiscoveredResponse response;
    private final AbstractHttpRequestInterface<?> request;

    public DummyExtendedHttpMethod(DiscoveredResponse response, AbstractHttpRequestInterface<?> request) {
        this.response = response;
        this.request = request;
    }

    public DiscoveredResponse getResponse() {
        return response;
    }

    public AbstractHttpRequestInterface<?> getRequest() {
        return request;
    }

    public SoapUIMetrics getMetrics() {
        return null;
    }
}
