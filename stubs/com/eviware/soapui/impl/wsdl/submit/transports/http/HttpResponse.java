package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.model.iface.Response;

import java.net.URL;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The response to an HTTP request.
 */
public interface HttpResponse extends Response {
    URL getURL();

    int getStatusCode();

    String getMethod();

    String getHttpVersion();

    default void setResponseContent(String responseContent) {
    }

    default byte[] getRawResponseBody() {
        return getRawResponseData();
    }
}
