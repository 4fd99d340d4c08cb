/*
 * Picks the attachments inspector for the request or response side of a model item. Both factory
 * methods test the item in the same order: HTTP requests first, then mock responses, then
 * message-exchange items whose exchange carries response attachments. Any other item gets null,
 * meaning no inspector. Most branches wrap the item in an adapter container that exposes that
 * side's attachments.
 */
package com.eviware.soapui.support.editor.inspectors.attachment;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.support.AbstractHttpRequestInterface;
import com.eviware.soapui.impl.wsdl.AttachmentContainer;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.support.editor.Editor;
import com.eviware.soapui.support.editor.EditorInspector;
import com.eviware.soapui.support.editor.inspectors.attachments.AttachmentsInspectorFactory;

public class ProAttachmentsInspectorFactory extends AttachmentsInspectorFactory {

	@Override
	public EditorInspector createRequestInspector( Editor<?> editor, ModelItem modelItem ) {
		if( modelItem instanceof AbstractHttpRequestInterface<?> )
		{
            // The HTTP request is cast to AttachmentContainer and used directly as the container
            // for its own request attachments.
            return new ProAttachmentsInspector( (AttachmentContainer) modelItem );
		}
		else if( modelItem instanceof WsdlMockResponse )
		{
            // The request-side attachments of a mock response are reached through a
            // MockRequestAttachmentsContainer that wraps it.
            return new ProAttachmentsInspector( new MockRequestAttachmentsContainer( ( WsdlMockResponse ) modelItem ) );
		}
		else if( attachmentPresentInResponse( modelItem ) )
		{
            return new ProAttachmentsInspector( new WsdlMessageExchangeRequestAttachmentsContainer( ( MessageExchangeModelItem ) modelItem ) );
		}
		else
		{
			return null;
		}
	}

	@Override
	public EditorInspector createResponseInspector( Editor<?> editor, ModelItem modelItem ) {
		if( modelItem instanceof AbstractHttpRequestInterface<?> )
		{
            return new ProAttachmentsInspector(new ResponseAttachmentsContainer( (AbstractHttpRequest) modelItem ) );
		}
		else if( modelItem instanceof WsdlMockResponse )
		{
            // On the response side the mock response itself serves as the container, unlike the
            // request side.
            return new ProAttachmentsInspector( (WsdlMockResponse) modelItem );
		}
		else if( attachmentPresentInResponse( modelItem ) )
		{
			return new ProAttachmentsInspector( new WsdlMessageExchangeResponseAttachmentsContainer( ( MessageExchangeModelItem ) modelItem ) );
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns true only for a MessageExchangeModelItem whose exchange is non-null and whose
	 * response attachment array is non-null and non-empty. A null exchange, a null array or a
	 * length of 0 all give false.
	 */
	private boolean attachmentPresentInResponse( ModelItem modelItem ) {
		if( !( modelItem instanceof MessageExchangeModelItem ) )
			return false;
		MessageExchange messageExchange = ( ( MessageExchangeModelItem ) modelItem ).getMessageExchange();
		if( messageExchange != null && messageExchange.getResponseAttachments() != null && messageExchange.getResponseAttachments().length > 0 )
			return true;

		return false;
	}
}
