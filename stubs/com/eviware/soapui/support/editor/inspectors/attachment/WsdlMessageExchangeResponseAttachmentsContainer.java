package com.eviware.soapui.support.editor.inspectors.attachment;

import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessageExchange;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The response attachments of a recorded message exchange.
 */
public class WsdlMessageExchangeResponseAttachmentsContainer implements AttachmentContainer {
    private final MessageExchangeModelItem modelItem;

    public WsdlMessageExchangeResponseAttachmentsContainer(MessageExchangeModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public Attachment[] getAttachments() {
        MessageExchange exchange = modelItem.getMessageExchange();
        Attachment[] attachments = exchange == null ? null : exchange.getResponseAttachments();
        return attachments == null ? new Attachment[0] : attachments;
    }

    @Override
    public Attachment[] getAttachmentsForPart(String partName) {
        MessageExchange exchange = modelItem.getMessageExchange();
        Attachment[] attachments = exchange == null ? null : exchange.getResponseAttachmentsForPart(partName);
        return attachments == null ? new Attachment[0] : attachments;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }
}
