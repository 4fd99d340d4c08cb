package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The single-part response to a SOAP request.
 */
public class WsdlSinglePartHttpResponse extends SinglePartHttpResponse implements WsdlResponse {
    private final WsdlRequest wsdlRequest;

    public WsdlSinglePartHttpResponse(WsdlRequest request, ExtendedHttpMethod httpMethod, PropertyExpansionContext context) {
        super(request, httpMethod, context);
        this.wsdlRequest = request;
    }

    @Override
    public WsdlRequest getRequest() {
        return wsdlRequest;
    }
}
