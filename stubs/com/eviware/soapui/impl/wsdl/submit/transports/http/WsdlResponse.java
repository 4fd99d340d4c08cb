package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.impl.wsdl.WsdlRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The response to a SOAP request.
 */
public interface WsdlResponse extends HttpResponse {
    WsdlRequest getRequest();
}
