package com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.statistics;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ConditionalMatchStatistics {
}
