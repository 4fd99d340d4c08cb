package com.eviware.soapui.support.editor.views.xml.form2.wsdl;

import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.model.iface.MessagePart;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Form model of a SOAP request's message.
 */
public class WsdlRequestFormEditorModel extends AbstractWsdlFormEditorModel<WsdlRequest> {
    public WsdlRequestFormEditorModel(WsdlRequest request) {
        super(request, true);
    }

    protected MessagePart[] getMessageParts() {
        return new MessagePart[0];
    }

    protected WsdlOperation getOperation() {
        return getModelItem().getOperation();
    }

    public AttachmentContainer getAttachmentContainer() {
        return getModelItem();
    }
}
