package com.eviware.soapui.model.iface;

import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Response extends TypedContent {
    Request getRequest();

    long getTimeTaken();

    long getTimestamp();

    String getContentAsXml();

    String getRequestContent();

    Attachment[] getAttachments();

    Attachment[] getAttachmentsForPart(String partName);

    StringToStringsMap getRequestHeaders();

    StringToStringsMap getResponseHeaders();

    byte[] getRawRequestData();

    byte[] getRawResponseData();

    String getProperty(String name);

    void setProperty(String name, String value);

    String[] getPropertyNames();
}
