/*
 * Keeps a response's request, sent method, status, headers, URL, timing and named properties in
 * fields that callers set, and takes the body text from a subclass's getContentAsString.
 */
package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.net.URL;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A response read from a sent HTTP method; keeps what it is given.
 */
public abstract class BaseHttpResponse implements HttpResponse {
    private final ExtendedHttpMethod httpMethod;
    private final AbstractHttpRequestInterface<?> httpRequest;
    private final StringToStringMap properties = new StringToStringMap();
    private final long timestamp = System.currentTimeMillis();
    private StringToStringsMap requestHeaders = new StringToStringsMap();
    private StringToStringsMap responseHeaders = new StringToStringsMap();
    private URL url;
    private int statusCode;
    private long timeTaken;
    private String httpVersion;

    /**
     * The host's constructor reads status, headers, URL and timing from the sent method, but this
     * stub reads nothing from it and ignores the context, so the transport sets each value through
     * the setters.
     */
    public BaseHttpResponse(ExtendedHttpMethod httpMethod, AbstractHttpRequestInterface<?> httpRequest,
                            PropertyExpansionContext context) {
        this.httpMethod = httpMethod;
        this.httpRequest = httpRequest;
    }

    public AbstractHttpRequestInterface<?> getRequest() {
        return httpRequest;
    }

    public ExtendedHttpMethod getHttpMethod() {
        return httpMethod;
    }

    public URL getURL() {
        return url;
    }

    public void setURL(URL url) {
        this.url = url;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMethod() {
        return httpMethod == null ? null : httpMethod.getMethod();
    }

    public String getHttpVersion() {
        return httpVersion;
    }

    public void setHttpVersion(String httpVersion) {
        this.httpVersion = httpVersion;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public StringToStringsMap getRequestHeaders() {
        return requestHeaders;
    }

    public StringToStringsMap getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(StringToStringsMap responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public String getContentType() {
        List<String> values = responseHeaders.getCaseInsensitive("Content-Type");
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    public long getContentLength() {
        String content = getContentAsString();
        return content == null ? 0 : content.length();
    }

    public String getRequestContent() {
        return null;
    }

    public byte[] getRawRequestData() {
        return new byte[0];
    }

    public byte[] getRawResponseData() {
        return getRawResponseBody();
    }

    public byte[] getRawResponseBody() {
        return new byte[0];
    }

    public Attachment[] getAttachments() {
        return new Attachment[0];
    }

    public Attachment[] getAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    public String getContentAsXml() {
        return getContentAsString();
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public String[] getPropertyNames() {
        return properties.keySet().toArray(new String[0]);
    }
}
