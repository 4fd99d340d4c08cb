package com.eviware.soapui.impl.wsdl.loadtest.strategy;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * How a load test spreads its threads over time.
 */
public interface LoadStrategy {
    String getType();
}
