package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractNonHttpMessageExchange<T extends ModelItem> implements MessageExchange {
    private final T modelItem;
    private final StringToStringMap properties = new StringToStringMap();

    protected AbstractNonHttpMessageExchange(T modelItem) {
        this.modelItem = modelItem;
    }

    public T getModelItem() {
        return modelItem;
    }

    public Operation getOperation() {
        return null;
    }

    public String getEndpoint() {
        return null;
    }

    public StringToStringMap getProperties() {
        return properties;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void addProperty(String name, String value) {
        properties.put(name, value);
    }

    public String getRequestContentAsXml() {
        return getRequestContent();
    }

    public String getResponseContentAsXml() {
        return getResponseContent();
    }

    public StringToStringsMap getRequestHeaders() {
        return new StringToStringsMap();
    }

    public StringToStringsMap getResponseHeaders() {
        return new StringToStringsMap();
    }

    public Attachment[] getRequestAttachments() {
        return new Attachment[0];
    }

    public Attachment[] getResponseAttachments() {
        return new Attachment[0];
    }

    public Attachment[] getRequestAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    public Attachment[] getResponseAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    public String[] getMessages() {
        return new String[0];
    }

    public boolean isDiscarded() {
        return false;
    }

    public boolean hasRawData() {
        return false;
    }

    public byte[] getRawRequestData() {
        return null;
    }

    public byte[] getRawResponseData() {
        return null;
    }

    public boolean hasRequest(boolean ignoreEmpty) {
        String content = getRequestContent();
        return content != null && (!ignoreEmpty || !content.trim().isEmpty());
    }

    public boolean hasResponse() {
        String content = getResponseContent();
        return content != null && !content.isEmpty();
    }
}
