package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.ResultContainer;
import com.eviware.soapui.support.types.StringToStringsMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MessageExchange extends ResultContainer, MessageContainer {
    Operation getOperation();

    ModelItem getModelItem();

    String getEndpoint();

    String getRequestContent();

    String getResponseContent();

    String getRequestContentAsXml();

    String getResponseContentAsXml();

    StringToStringsMap getRequestHeaders();

    StringToStringsMap getResponseHeaders();

    Attachment[] getRequestAttachments();

    Attachment[] getResponseAttachments();

    String[] getMessages();

    boolean isDiscarded();

    boolean hasRawData();

    byte[] getRawRequestData();

    byte[] getRawResponseData();

    Attachment[] getRequestAttachmentsForPart(String partName);

    Attachment[] getResponseAttachmentsForPart(String partName);

    boolean hasRequest(boolean ignoreEmpty);

    boolean hasResponse();

    Response getResponse();

    String getProperty(String name);

    default String getRequestMetadata() {
        return null;
    }

    default String getResponseMetadata() {
        return null;
    }
}
