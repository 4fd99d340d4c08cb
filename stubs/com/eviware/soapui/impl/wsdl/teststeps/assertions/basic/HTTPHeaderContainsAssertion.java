package com.eviware.soapui.impl.wsdl.teststeps.assertions.basic;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.AbstractTestAssertionFactory;
import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.AssertionException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The host's header check is not here, so running it fails with a message.
 */
public class HTTPHeaderContainsAssertion extends WsdlMessageAssertion {
    public static final String ID = "HTTPHeaderContainsAssertion";
    public static final String LABEL = "HTTP Header Contains";

    public HTTPHeaderContainsAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, true, true, true, true);
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        throw new AssertionException(new AssertionError(LABEL + " is not available"));
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, HTTPHeaderContainsAssertion.class);
        }
    }
}
