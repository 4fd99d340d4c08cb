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
 * Fails when the response took longer than the configured limit in milliseconds.
 */
public class ResponseSLAAssertion extends WsdlMessageAssertion {
    public static final String ID = "Response SLA Assertion";
    public static final String LABEL = "Response SLA";

    private String sla = "200";

    public ResponseSLAAssertion(TestAssertionConfig assertionConfig, Assertable assertable) {
        super(assertionConfig, assertable, false, true, false, false);
    }

    public String getSLA() {
        return sla;
    }

    public void setSLA(String sla) {
        this.sla = sla;
    }

    @Override
    protected String internalAssertResponse(MessageExchange messageExchange, SubmitContext context)
            throws AssertionException {
        long limit;
        try {
            limit = Long.parseLong(sla.trim());
        } catch (RuntimeException e) {
            throw new AssertionException(new AssertionError("Invalid SLA [" + sla + "]"));
        }
        if (messageExchange.getTimeTaken() > limit) {
            throw new AssertionException(new AssertionError("Response did not meet SLA "
                    + messageExchange.getTimeTaken() + "/" + limit));
        }
        return "Response meets SLA";
    }

    public static class Factory extends AbstractTestAssertionFactory {
        public Factory() {
            super(ID, LABEL, ResponseSLAAssertion.class);
        }
    }
}
