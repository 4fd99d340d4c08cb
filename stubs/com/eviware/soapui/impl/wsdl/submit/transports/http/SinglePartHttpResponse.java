package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A response whose body is one part; keeps the content, raw body and sent request it is given.
 */
public class SinglePartHttpResponse extends BaseHttpResponse {
    private String responseContent;
    private String requestContent;
    private byte[] rawResponseBody = new byte[0];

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

    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }

    /**
     * Encodes in UTF-8 whatever charset the body was sent in, unlike the host, which keeps the
     * bytes it recorded as sent.
     */
    public byte[] getRawRequestData() {
        return requestContent == null ? new byte[0] : requestContent.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    public byte[] getRawResponseBody() {
        return rawResponseBody;
    }

    public void setRawResponseBody(byte[] rawResponseBody) {
        this.rawResponseBody = rawResponseBody;
    }

    public long getContentLength() {
        return rawResponseBody.length;
    }
}
