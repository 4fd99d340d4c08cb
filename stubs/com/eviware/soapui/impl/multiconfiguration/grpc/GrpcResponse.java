package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The response of a gRPC call: content, metadata and timing as given.
 */
public class GrpcResponse implements Response {
    private final GrpcRequest request;
    private final String requestContent;
    private final String content;
    private final long timeTaken;
    private final long timestamp = System.currentTimeMillis();
    private final StringToStringsMap requestHeaders = new StringToStringsMap();
    private final StringToStringsMap responseHeaders = new StringToStringsMap();
    private final Map<String, String> properties = new HashMap<>();

    public GrpcResponse(GrpcRequest request, String requestContent, String content, long timeTaken) {
        this.request = request;
        this.requestContent = requestContent;
        this.content = content;
        this.timeTaken = timeTaken;
    }

    public Request getRequest() {
        return request;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContentAsString() {
        return content;
    }

    public String getContentType() {
        return "application/json";
    }

    public long getContentLength() {
        return content == null ? 0 : content.length();
    }

    public String getContentAsXml() {
        return null;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public Attachment[] getAttachments() {
        return new Attachment[0];
    }

    public Attachment[] getAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    public StringToStringsMap getRequestHeaders() {
        return requestHeaders;
    }

    public StringToStringsMap getResponseHeaders() {
        return responseHeaders;
    }

    public byte[] getRawRequestData() {
        return requestContent == null ? new byte[0] : requestContent.getBytes();
    }

    public byte[] getRawResponseData() {
        return content == null ? new byte[0] : content.getBytes();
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
