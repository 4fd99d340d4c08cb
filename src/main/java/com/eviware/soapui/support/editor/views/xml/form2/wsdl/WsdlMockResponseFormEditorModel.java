/*
 * Feeds the WSDL form editor from a mock response. Response parts, operation and attachments are
 * all read from the wrapped mock response, which itself serves as the attachment container.
 */
package com.eviware.soapui.support.editor.views.xml.form2.wsdl;

import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.iface.MessagePart;

public class WsdlMockResponseFormEditorModel extends AbstractWsdlFormEditorModel<WsdlMockResponse>
{
	public WsdlMockResponseFormEditorModel( WsdlMockResponse mockResponse )
	{
		super( mockResponse, false );
	}

	protected MessagePart[] getMessageParts()
	{
		return getModelItem().getResponseParts();
	}

	protected WsdlOperation getOperation()
	{
		return getModelItem().getOperation();
	}

	public AttachmentContainer getAttachmentContainer()
	{
		return getModelItem();
	}
}
