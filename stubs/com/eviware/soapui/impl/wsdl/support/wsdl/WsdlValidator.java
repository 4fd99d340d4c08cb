package com.eviware.soapui.impl.wsdl.support.wsdl;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.testsuite.AssertionError;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. Schema validation of
 * messages is the host's; this one reports no errors.
 */
public class WsdlValidator {
    private final WsdlContext wsdlContext;

    public WsdlValidator(WsdlContext wsdlContext) {
        this.wsdlContext = wsdlContext;
    }

    public WsdlContext getWsdlContext() {
        return wsdlContext;
    }

    public AssertionError[] assertRequest(MessageExchange messageExchange, boolean envelopeOnly) {
        return new AssertionError[0];
    }

    public AssertionError[] assertResponse(MessageExchange messageExchange, boolean envelopeOnly) {
        return new AssertionError[0];
    }
}
