/*
 * Overview view of the request side of a monitored message exchange; it supplies the SOAP version
 * only when the exchange's operation is a WsdlOperation and reports no backing message property.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.MessageExchangeModelItem;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.editor.views.xml.overview.AbstractXmlOverviewEditorView;
import com.eviware.soapui.support.editor.xml.XmlDocument;
import com.eviware.soapui.support.editor.xml.XmlEditor;

public class WsdlMessageExchangeRequestXmlOverviewEditor extends AbstractXmlOverviewEditorView<XmlDocument>
{
	private final MessageExchangeModelItem request;

	public WsdlMessageExchangeRequestXmlOverviewEditor( MessageExchangeModelItem request,
																 XmlEditor<XmlDocument> xmlEditor )
	{
		super( xmlEditor );
		this.request = request;
	}

	@Override
	protected SoapVersion getSoapVersion()
	{
		// The exchange is fetched on each call, so the version follows whatever exchange the model
		// item holds at that moment.
		MessageExchange messageExchange = request.getMessageExchange();
		if( messageExchange.getOperation() instanceof WsdlOperation )
		{
			// The interface of a WsdlOperation is cast to WsdlInterface to read its SOAP version.
			return ( ( WsdlInterface ) messageExchange.getOperation().getInterface() ).getSoapVersion();
		}
		// A null operation fails the instanceof test, as does any non-WSDL operation, and both
		// give null.
		return null;
	}

	@Override
	protected TestProperty getMessageProperty()
	{
		// Always null, as the request text is not tied to a test property.
		return null;
	}
}
