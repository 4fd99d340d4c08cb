package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.soap.SoapVersion;
import com.eviware.soapui.model.iface.MessageExchange;

import java.util.Vector;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A SOAP request/response pair.
 */
public interface WsdlMessageExchange extends MessageExchange {
    WsdlOperation getOperation();

    Vector<?> getRequestWssResult();

    Vector<?> getResponseWssResult();

    SoapVersion getSoapVersion();

    int getResponseStatusCode();

    String getResponseContentType();
}
