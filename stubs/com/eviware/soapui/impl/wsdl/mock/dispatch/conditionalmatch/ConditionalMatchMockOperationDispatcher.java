package com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ConditionalMatchMockOperationDispatcher {
}
