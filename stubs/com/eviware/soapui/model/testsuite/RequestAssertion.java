package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.MessageExchange;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface RequestAssertion extends TestAssertion {
    Assertable.AssertionStatus assertRequest(MessageExchange messageExchange, PropertyExpansionContext context);
}
