package com.eviware.soapui.model.iface;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TypedContent {
    String getContentAsString();

    String getContentType();

    long getContentLength();
}
