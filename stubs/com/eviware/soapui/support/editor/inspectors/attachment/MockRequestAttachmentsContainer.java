package com.eviware.soapui.support.editor.inspectors.attachment;

import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.iface.Attachment;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The attachments of the request a mock response answered. Incoming mock requests are received
 * by the host's mock engine, which is not here: there are none.
 */
public class MockRequestAttachmentsContainer implements AttachmentContainer {
    private final WsdlMockResponse mockResponse;

    public MockRequestAttachmentsContainer(WsdlMockResponse mockResponse) {
        this.mockResponse = mockResponse;
    }

    public WsdlMockResponse getMockResponse() {
        return mockResponse;
    }

    public Attachment[] getAttachments() {
        return new Attachment[0];
    }

    @Override
    public boolean isReadOnly() {
        return true;
    }
}
