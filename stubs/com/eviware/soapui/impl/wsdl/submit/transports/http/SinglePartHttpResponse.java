package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A response whose body is one part; keeps the content it is given.
 */
public class SinglePartHttpResponse extends BaseHttpResponse {
    private String responseContent;

    public SinglePartHttpResponse(AbstractHttpRequestInterface<?> httpRequest, ExtendedHttpMethod httpMethod,
                                  PropertyExpansionContext context) {
        super(httpMethod, httpRequest, context);
    }

    public String getContentAsString() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }
}
