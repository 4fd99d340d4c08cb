package com.eviware.soapui.impl.wsdl.submit.transports.http;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The content of an editor document with its content type; immutable.
 */
public class DocumentContent {
    private final String contentType;
    private final String contentAsString;

    public DocumentContent(String contentType, String contentAsString) {
        this.contentType = contentType;
        this.contentAsString = contentAsString;
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentAsString() {
        return contentAsString;
    }

    public DocumentContent withContent(String content) {
        return new DocumentContent(contentType, content);
    }

    public DocumentContent withContentType(String type) {
        return new DocumentContent(type, contentAsString);
    }
}
