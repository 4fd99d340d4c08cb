package com.eviware.soapui.support.editor.inspectors.attachment;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Response;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The attachments of a request's last response.
 */
public class ResponseAttachmentsContainer implements AttachmentContainer {
    private final AbstractHttpRequest<?> request;

    public ResponseAttachmentsContainer(AbstractHttpRequest<?> request) {
        this.request = request;
    }

    public Attachment[] getAttachments() {
        Response response = request.getResponse();
        Attachment[] attachments = response == null ? null : response.getAttachments();
        return attachments == null ? new Attachment[0] : attachments;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }
}
