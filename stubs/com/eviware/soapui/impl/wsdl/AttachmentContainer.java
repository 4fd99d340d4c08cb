package com.eviware.soapui.impl.wsdl;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessagePart;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Something that holds attachments (a request, a mock response, a message exchange).
 */
public interface AttachmentContainer {
    default int getAttachmentCount() {
        return getAttachments().length;
    }

    default Attachment getAttachmentAt(int index) {
        return getAttachments()[index];
    }

    Attachment[] getAttachments();

    /**
     * These defaults return empty arrays, null or false and attach, remove or listen to nothing;
     * SoapUI's own interface gives these methods no body, so each container implements them.
     */
    default Attachment[] getAttachmentsForPart(String partName) {
        return new Attachment[0];
    }

    default Attachment attachFile(File file, boolean cache) throws IOException {
        return null;
    }

    default void removeAttachment(Attachment attachment) {
    }

    default MessagePart.AttachmentPart[] getDefinedAttachmentParts() {
        return new MessagePart.AttachmentPart[0];
    }

    default MessagePart.AttachmentPart getAttachmentPart(String partName) {
        return null;
    }

    default boolean isMultipartEnabled() {
        return false;
    }

    default boolean isReadOnly() {
        return false;
    }

    default void addAttachmentsChangeListener(PropertyChangeListener listener) {
    }

    default void removeAttachmentsChangeListener(PropertyChangeListener listener) {
    }
}
