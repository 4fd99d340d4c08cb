package com.eviware.soapui.model.iface;

import java.io.InputStream;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Attachment {
    enum AttachmentType {
        MIME, XOP, CONTENT, SWAREF, UNKNOWN
    }

    enum AttachmentEncoding {
        BASE64, HEX, NONE
    }

    String getName();

    String getContentType();

    void setContentType(String contentType);

    long getSize();

    String getPart();

    void setPart(String partName);

    InputStream getInputStream() throws Exception;

    String getContentID();

    /**
     * Fixed default UNKNOWN here; SoapUI leaves it abstract for each attachment class.
     */
    default AttachmentType getAttachmentType() {
        return AttachmentType.UNKNOWN;
    }

    default String getUrl() {
        return null;
    }

    default boolean isCached() {
        return false;
    }

    default String getId() {
        return null;
    }
}
