package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.iface.SubmitContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ResponseAssertion extends TestAssertion {
    Assertable.AssertionStatus assertResponse(MessageExchange messageExchange, SubmitContext context);
}
