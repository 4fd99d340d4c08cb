package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The result of a JDBC request: its XML content and the result sets it was read from.
 */
public class JdbcResponse implements Response {
    private final JdbcRequest request;
    private final String content;
    private final JdbcUtils.ResultSetHolder resultSetHolder;
    private final StringToStringMap properties = new StringToStringMap();
    private final long timestamp = System.currentTimeMillis();
    private long timeTaken;

    public JdbcResponse(JdbcRequest request, String content, JdbcUtils.ResultSetHolder resultSetHolder) {
        this.request = request;
        this.content = content;
        this.resultSetHolder = resultSetHolder;
    }

    public JdbcUtils.ResultSetHolder getResultSetHolder() {
        return resultSetHolder;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public long getTimeTaken() {
        return timeTaken;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getContentAsString() {
        return content;
    }

    @Override
    public String getContentType() {
        return "text/xml";
    }

    @Override
    public long getContentLength() {
        return content == null ? 0 : content.length();
    }

    @Override
    public String getContentAsXml() {
        return content;
    }

    @Override
    public String getRequestContent() {
        return request == null ? null : request.getRequestContent();
    }

    @Override
    public Attachment[] getAttachments() {
        return new Attachment[0];
    }

    @Override
    public Attachment[] getAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    @Override
    public StringToStringsMap getRequestHeaders() {
        return new StringToStringsMap();
    }

    @Override
    public StringToStringsMap getResponseHeaders() {
        return new StringToStringsMap();
    }

    @Override
    public byte[] getRawRequestData() {
        String text = getRequestContent();
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public byte[] getRawResponseData() {
        return content == null ? null : content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getProperty(String name) {
        return properties.get(name);
    }

    @Override
    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    @Override
    public String[] getPropertyNames() {
        return properties.keySet().toArray(new String[0]);
    }
}
