package com.eviware.soapui.impl.wsdl.loadtest.strategy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The load strategy factories by type.
 */
public class LoadStrategyRegistry {
    private static LoadStrategyRegistry instance;

    /**
     * Starts empty here; SoapUI's registry adds its built-in strategies itself.
     */
    private final Map<String, LoadStrategyFactory> factories = new LinkedHashMap<>();

    public static synchronized LoadStrategyRegistry getInstance() {
        if (instance == null) {
            instance = new LoadStrategyRegistry();
        }
        return instance;
    }

    public synchronized void addFactory(LoadStrategyFactory factory) {
        factories.put(factory.getType(), factory);
    }

    public synchronized LoadStrategyFactory getFactory(String type) {
        return factories.get(type);
    }

    public synchronized Object[] getStrategies() {
        return factories.keySet().toArray();
    }
}
