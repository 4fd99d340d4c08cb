package com.eviware.soapui.impl.rest.support;

import com.eviware.soapui.model.iface.TypedContent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Turns a message body of some media type into XML, so XPath assertions can read it.
 */
public interface MediaTypeHandler {
    boolean canHandle(String contentType);

    String createXmlRepresentation(TypedContent content, String messageType, String originalUri);
}
