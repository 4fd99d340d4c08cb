package com.eviware.soapui.model.testsuite;


import com.eviware.soapui.model.iface.MessageExchange;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MessageExchangeTestStepResult extends TestStepResult {
    MessageExchange[] getMessageExchanges();
}
