package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The "Grid" load strategy; no load test runs here, so it only names itself.
 */
public class GridLoadStrategy implements LoadStrategy {
    public static final String STRATEGY_TYPE = "Grid";

    private final WsdlLoadTest loadTest;

    public GridLoadStrategy(WsdlLoadTest loadTest) {
        this.loadTest = loadTest;
    }

    public WsdlLoadTest getLoadTest() {
        return loadTest;
    }

    public String getType() {
        return STRATEGY_TYPE;
    }

    public static class Factory implements LoadStrategyFactory {
        public String getType() {
            return STRATEGY_TYPE;
        }

        public LoadStrategy create(WsdlLoadTest loadTest) {
            return new GridLoadStrategy(loadTest);
        }
    }
}
