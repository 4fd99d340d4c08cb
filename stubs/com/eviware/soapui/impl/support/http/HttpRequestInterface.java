package com.eviware.soapui.impl.support.http;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface HttpRequestInterface<T> extends AbstractHttpRequestInterface<T>, MutableTestPropertyHolder {
    RestRequestInterface.HttpMethod getMethod();

    void setMethod(RestRequestInterface.HttpMethod method);

    String getPath();

    boolean hasRequestBody();

    RestParamsPropertyHolder getParams();

    boolean isPostQueryString();

    void setPostQueryString(boolean b);

    String getMediaType();

    void setMediaType(String mediaType);

    String getMultiValueDelimiter();

    String getResponseContentAsXml();
}
