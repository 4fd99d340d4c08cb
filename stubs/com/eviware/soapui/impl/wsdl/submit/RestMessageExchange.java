package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.model.iface.MessageExchange;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A REST request/response pair.
 */
public interface RestMessageExchange extends MessageExchange {
    RestRequestInterface getRestRequest();
}
