/*
 * Overview view of the response side of a monitored message exchange; it reports the SOAP version
 * of the operation's WSDL interface when the operation is a WsdlOperation, and has no message
 * property.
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

public class WsdlMessageExchangeResponseXmlOverviewEditor extends AbstractXmlOverviewEditorView<XmlDocument>
{
   private final MessageExchangeModelItem response;

   public WsdlMessageExchangeResponseXmlOverviewEditor( MessageExchangeModelItem response,
                                                        XmlEditor<XmlDocument> xmlEditor )
   {
      super( xmlEditor );
      this.response = response;
   }

   @Override
   protected SoapVersion getSoapVersion()
   {
      // Read on every call, so a changed exchange in the model item is picked up without
      // rebuilding the view.
      MessageExchange messageExchange = response.getMessageExchange();
      if( messageExchange.getOperation() instanceof WsdlOperation )
      {
         // The operation's interface is cast to WsdlInterface to get the SOAP version from it.
         return ( ( WsdlInterface ) messageExchange.getOperation().getInterface() ).getSoapVersion();
      }
      // An exchange with no operation, or with one that is not a WsdlOperation, yields null
      // because instanceof is false.
      return null;
   }

   @Override
   protected TestProperty getMessageProperty()
   {
      // Always null, as the response text is not backed by a test property.
      return null;
   }
}
