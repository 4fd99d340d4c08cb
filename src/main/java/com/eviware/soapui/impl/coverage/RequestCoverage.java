/*
 * Request-side message coverage for a WSDL operation. The constructor registers every input part
 * that the binding treats as an attachment and takes the header count from the SOAP headers in the
 * binding input. The count is zero when there is no binding input or no header list. The default
 * message is generated from the binding operation's input. accumulate pulls the request content
 * and attachments out of an exchange. accumulateMessage records XML statistics and, for asserted
 * exchanges, each asserted XPath in turn.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.soap.SoapMessageBuilder;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlUtils;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertedXPath;
import com.eviware.soapui.model.testsuite.RequestAssertedMessageExchange;

import java.util.List;

import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Part;

public class RequestCoverage extends MessageCoverage
{
	public RequestCoverage( WsdlOperation operation )
	{
		super( operation, Type.REQUEST );
		BindingOperation bindingOperation = operation.getBindingOperation();
		// Runs after the superclass constructor, so attachment parts are registered before init
		// builds the default message and initializes the attachment list.
		createParts( bindingOperation );

		BindingInput bindingInput = bindingOperation.getBindingInput();
		if( bindingInput != null )
		{
			List<?> extensibilityElements = bindingInput.getExtensibilityElements();
			List<WsdlUtils.SoapHeader> soapHeaders = WsdlUtils.getSoapHeaders( extensibilityElements );
			// A null header list counts as zero headers, which hides the headers node's coverage.
			setNumHeaders( soapHeaders != null ? soapHeaders.size() : 0 );
		}
		else
		{
			setNumHeaders( 0 );
		}
	}

	@Override
	public String getText()
	{
		return "Request";
	}

	private void createParts( BindingOperation bindingOperation )
	{
		for( Part part : WsdlUtils.getInputParts( bindingOperation ) )
		{
			if( WsdlUtils.isAttachmentInputPart( part, bindingOperation ) )
			{
				addAttachment( part.getName() );
			}
		}
	}

	@Override
	protected String buildDefaultMessage( SoapMessageBuilder builder ) throws Exception
	{
		BindingOperation bindingOperation = operation.getBindingOperation();
		return builder.buildSoapMessageFromInput( bindingOperation, true, true );
	}

	@Override
	public void accumulateMessage( String msg, MessageExchange messageExchange, CoverageConfig config ) throws Exception
	{
		accumulateXmlStats( msg, messageExchange, config );
		// Only exchanges carrying request assertions contribute assertion coverage; others stop
		// after the XML statistics.
		if( messageExchange instanceof RequestAssertedMessageExchange )
		{
			RequestAssertedMessageExchange assertedRequest = ( RequestAssertedMessageExchange )messageExchange;
			AssertedXPath[] xpaths = assertedRequest.getAssertedXPathsForRequest();
			for( AssertedXPath xpath : xpaths )
			{
				accumulateAssertion( messageExchange, msg, xpath, config );
			}
		}
		else
		{
			return;
		}
	}

	public void accumulate( MessageExchange messageExchange, CoverageConfig settings ) throws Exception
	{
		String message = messageExchange.getRequestContent();
		// Missing request content skips XML accumulation, but attachments are still recorded.
		if( message != null )
		{
			accumulateMessage( message, messageExchange, settings );
		}
		accumulateAttachments( messageExchange.getRequestAttachments(), messageExchange );
	}

}
