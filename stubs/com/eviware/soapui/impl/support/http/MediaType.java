package com.eviware.soapui.impl.support.http;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Something that has a media type (request body, method, mock response).
 */
public interface MediaType {
    String getMediaType();

    void setMediaType(String mediaType);
}
