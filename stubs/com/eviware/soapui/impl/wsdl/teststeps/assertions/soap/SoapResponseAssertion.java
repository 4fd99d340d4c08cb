/*
 * Fails a response when a validator built from the exchange operation's WSDL context reports any
 * error; the nested factory registers it under one shared ID and label, and non-WSDL operations
 * give a null context.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions.soap;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlContext;
import com.eviware.soapui.impl.wsdl.support.wsdl.WsdlValidator;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;
import com.eviware.soapui.model.testsuite.ResponseAssertion;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Checks that the response is a SOAP envelope (of its operation's SOAP version) with a Body.
 */
public class SoapResponseAssertion extends WsdlMessageAssertion implements ResponseAssertion {
    public static final String ID = "SOAP Response";
    public static final String LABEL = "SOAP Response";

    public SoapResponseAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, false, false, false, true);
    }

    /** The definition of the exchange's SOAP operation; null for other exchanges. */
    static WsdlContext wsdlContext(MessageExchange messageExchange) {
        return messageExchange.getOperation() instanceof WsdlOperation operation
                ? operation.getInterface().getWsdlContext() : null;
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        AssertionError[] errors = new WsdlValidator(wsdlContext(messageExchange)).assertResponse(messageExchange, true);
        if (errors.length > 0) {
            throw new AssertionException(errors);
        }
        return "Response is a SOAP envelope";
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, SoapResponseAssertion.class);
        }
    }
}
