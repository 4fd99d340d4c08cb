package com.eviware.soapui.support.editor.inspectors.attachment;

import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.MessageExchange;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The request attachments of a recorded message exchange.
 */
public class WsdlMessageExchangeRequestAttachmentsContainer implements AttachmentContainer {
    private final MessageExchangeModelItem modelItem;

    public WsdlMessageExchangeRequestAttachmentsContainer(MessageExchangeModelItem modelItem) {
        this.modelItem = modelItem;
    }

    public Attachment[] getAttachments() {
        MessageExchange exchange = modelItem.getMessageExchange();
        Attachment[] attachments = exchange == null ? null : exchange.getRequestAttachments();
        return attachments == null ? new Attachment[0] : attachments;
    }

    @Override
    public Attachment[] getAttachmentsForPart(String partName) {
        MessageExchange exchange = modelItem.getMessageExchange();
        Attachment[] attachments = exchange == null ? null : exchange.getRequestAttachmentsForPart(partName);
        return attachments == null ? new Attachment[0] : attachments;
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }
}
