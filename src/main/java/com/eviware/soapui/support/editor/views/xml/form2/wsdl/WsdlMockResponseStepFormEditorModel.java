/*
 * Adapts a mock-response test step to the WSDL form editor by delegating to the step's mock
 * response for response parts, operation and attachment container. Each call looks the mock
 * response up again instead of caching it, so the form follows whichever mock response the step
 * holds at that moment.
 */
package com.eviware.soapui.support.editor.views.xml.form2.wsdl;

import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.model.iface.MessagePart;

public class WsdlMockResponseStepFormEditorModel extends AbstractWsdlFormEditorModel<WsdlMockResponseTestStep>
{
	public WsdlMockResponseStepFormEditorModel( WsdlMockResponseTestStep mockResponseStep )
	{
		super( mockResponseStep, false );
	}

	protected MessagePart[] getMessageParts()
	{
		WsdlMockResponse mockResponse = getModelItem().getMockResponse();
		return mockResponse.getResponseParts();
	}

	protected WsdlOperation getOperation()
	{
		WsdlMockResponse mockResponse = getModelItem().getMockResponse();
		return mockResponse.getOperation();
	}

	public AttachmentContainer getAttachmentContainer()
	{
		return getModelItem().getMockResponse();
	}
}
