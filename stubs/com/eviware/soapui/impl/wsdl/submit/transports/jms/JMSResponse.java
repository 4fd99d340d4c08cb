package com.eviware.soapui.impl.wsdl.submit.transports.jms;

import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;
import jakarta.jms.Message;

import java.net.URL;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The response a JMS transport received: keeps the payload and messages it is given. It is kept as
 * the response of the request it answers (which holds HTTP responses), with no URL, status or method.
 */
public class JMSResponse implements HttpResponse {
    private final String payload;
    private final Message messageSend;
    private final Message messageReceive;
    private final Request request;
    private final long timestamp;
    private final long timeTaken;
    private final StringToStringMap properties = new StringToStringMap();
    private Attachment[] attachments = new Attachment[0];

    public JMSResponse(String payload, Message messageSend, Message messageReceive, Request request,
                       long timeStarted) {
        this.payload = payload;
        this.messageSend = messageSend;
        this.messageReceive = messageReceive;
        this.request = request;
        this.timestamp = timeStarted;
        this.timeTaken = System.currentTimeMillis() - timeStarted;
    }

    public Message getMessageSend() {
        return messageSend;
    }

    public Message getMessageReceive() {
        return messageReceive;
    }

    public Request getRequest() {
        return request;
    }

    public String getContentAsString() {
        return payload;
    }

    public String getContentType() {
        return "text/xml";
    }

    public long getContentLength() {
        return payload == null ? 0 : payload.length();
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContentAsXml() {
        return payload;
    }

    public String getRequestContent() {
        return request == null ? null : request.getRequestContent();
    }

    public Attachment[] getAttachments() {
        return attachments;
    }

    public void setAttachments(Attachment[] attachments) {
        this.attachments = attachments;
    }

    public Attachment[] getAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    public StringToStringsMap getRequestHeaders() {
        return new StringToStringsMap();
    }

    public StringToStringsMap getResponseHeaders() {
        return new StringToStringsMap();
    }

    public byte[] getRawRequestData() {
        String content = getRequestContent();
        return content == null ? new byte[0] : content.getBytes();
    }

    public byte[] getRawResponseData() {
        return payload == null ? new byte[0] : payload.getBytes();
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

    public URL getURL() {
        return null;
    }

    public int getStatusCode() {
        return 0;
    }

    public String getMethod() {
        return null;
    }

    public String getHttpVersion() {
        return null;
    }
}
