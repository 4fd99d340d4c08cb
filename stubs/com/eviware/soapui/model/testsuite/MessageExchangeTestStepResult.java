package com.eviware.soapui.model.testsuite;

import java.util.List;

import com.eviware.soapui.model.iface.MessageExchange;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MessageExchangeTestStepResult extends TestStepResult {
    List<MessageExchange> getMessageExchanges();
}
