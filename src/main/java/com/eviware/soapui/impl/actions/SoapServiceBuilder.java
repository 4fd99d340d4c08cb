/*
 * Turns a request captured during discovery into a new request on its SOAP operation, copying
 * body, target URL, headers and attachments from the recorded exchange. When the discovered
 * request has no operation, it returns null and adds nothing.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.support.types.StringToStringsMap;

public class SoapServiceBuilder
{
	public WsdlRequest createWsdlRequest( DiscoveredRequest discoveredRequest )
	{
		WsdlOperation wsdlOperation = ( WsdlOperation )discoveredRequest.getOperation();

		if( wsdlOperation == null )
		{
			return null;
		}

		// Names count up from the operation's existing requests: with two already present, the new
		// one is "Request 3".
		WsdlRequest wsdlRequest = wsdlOperation.addNewRequest( "Request " + ( wsdlOperation.getRequestCount() + 1 ) );
		WsdlMonitorMessageExchange exchange = discoveredRequest.getExchange();
		wsdlRequest.setRequestContent( exchange.getRequestContent() );
		wsdlRequest.setEndpoint( exchange.getTargetUrl().toString() );
		copyHeaders( discoveredRequest, wsdlRequest );
		Attachment[] attachments = exchange.getRequestAttachments();
		// A null array means no attachments were recorded; an empty array imports nothing.
		if( attachments != null )
		{
			for( Attachment attachment : attachments )
			{
				wsdlRequest.importAttachment( attachment );
			}
		}

		return wsdlRequest;
	}

	private void copyHeaders( DiscoveredRequest discoveredRequest, WsdlRequest wsdlRequest )
	{
		StringToStringsMap discoveredHeaders = discoveredRequest.getHeaders();
		// With null headers, the new request keeps whatever headers it was created with.
		if( discoveredHeaders == null )
			return;

		wsdlRequest.setRequestHeaders( discoveredRequest.getHeaders() );
	}
}
