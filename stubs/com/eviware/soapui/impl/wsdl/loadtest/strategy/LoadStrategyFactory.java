package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Creates the load strategy of one type for a load test.
 */
public interface LoadStrategyFactory {
    String getType();

    LoadStrategy create(WsdlLoadTest loadTest);
}
