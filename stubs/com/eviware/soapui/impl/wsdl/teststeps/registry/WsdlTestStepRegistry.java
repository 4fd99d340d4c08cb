package com.eviware.soapui.impl.wsdl.teststeps.registry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The registry of test step factories, keyed by step type; holds the host's own steps (requests,
 * script, properties, transfer, delay, goto, run test case, SOAP mock response) and every factory the
 * program adds.
 */
public class WsdlTestStepRegistry {
    private static WsdlTestStepRegistry instance;
    private final Map<String, WsdlTestStepFactory> factories = new LinkedHashMap<>();

    /**
     * Registers fewer built-in factories than SoapUI, which also registers steps such as the HTTP
     * and JDBC requests.
     */
    public WsdlTestStepRegistry() {
        addFactory(new WsdlTestRequestStepFactory());
        addFactory(new RestRequestStepFactory());
        addFactory(new GroovyScriptStepFactory());
        addFactory(new PropertiesStepFactory());
        addFactory(new TransferResponseValuesTestStepFactory());
        addFactory(new DelayStepFactory());
        addFactory(new GotoStepFactory());
        addFactory(new RunTestCaseStepFactory());
        addFactory(new WsdlMockResponseStepFactory());
    }

    public static synchronized WsdlTestStepRegistry getInstance() {
        if (instance == null) {
            instance = new WsdlTestStepRegistry();
        }
        return instance;
    }

    public WsdlTestStepFactory getFactory(String type) {
        return type == null ? null : factories.get(type);
    }

    public void addFactory(WsdlTestStepFactory factory) {
        factories.put(factory.getType(), factory);
    }

    public void removeFactory(WsdlTestStepFactory factory) {
        factories.remove(factory.getType(), factory);
    }

    public List<WsdlTestStepFactory> getFactories() {
        List<WsdlTestStepFactory> result = new ArrayList<>(factories.values());
        result.sort(Comparator.comparingInt(WsdlTestStepFactory::getOrder));
        return result;
    }

    public boolean hasFactory(String type) {
        return factories.containsKey(type);
    }
}
