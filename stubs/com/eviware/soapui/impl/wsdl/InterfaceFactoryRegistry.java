package com.eviware.soapui.impl.wsdl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.xmlbeans.SchemaType;

import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.config.WsdlInterfaceConfig;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.iface.Operation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the interfaces of a project from their configs: one factory per interface type, found
 * by the schema type of the config. SOAP and REST services are registered from the start.
 */
public final class InterfaceFactoryRegistry {
    public interface InterfaceFactory {
        AbstractInterface<?, ? extends Operation> build(WsdlProject project, InterfaceConfig config);

        AbstractInterface<?, ? extends Operation> createNew(WsdlProject project, String name);
    }

    private static final Map<String, InterfaceFactory> factories = new LinkedHashMap<>();
    private static final Map<String, SchemaType> configTypes = new LinkedHashMap<>();

    static {
        register("wsdl", WsdlInterfaceConfig.type, new InterfaceFactory() {
            public WsdlInterface build(WsdlProject project, InterfaceConfig config) {
                return new WsdlInterface(project, (WsdlInterfaceConfig) config);
            }

            public WsdlInterface createNew(WsdlProject project, String name) {
                WsdlInterface iface = new WsdlInterface(project,
                        (WsdlInterfaceConfig) project.getConfig().addNewInterface().changeType(WsdlInterfaceConfig.type));
                iface.setName(name);
                return iface;
            }
        });
        register("rest", RestServiceConfig.type, new InterfaceFactory() {
            public RestService build(WsdlProject project, InterfaceConfig config) {
                return new RestService((RestServiceConfig) config, project);
            }

            public RestService createNew(WsdlProject project, String name) {
                RestService service = new RestService(
                        (RestServiceConfig) project.getConfig().addNewInterface().changeType(RestServiceConfig.type), project);
                service.setName(name);
                return service;
            }
        });
    }

    private InterfaceFactoryRegistry() {
    }

    public static synchronized void register(String type, SchemaType configType, InterfaceFactory factory) {
        factories.put(type, factory);
        configTypes.put(type, configType);
    }

    public static synchronized String[] getTypes() {
        return factories.keySet().toArray(new String[0]);
    }

    public static synchronized String getType(InterfaceConfig config) {
        for (Map.Entry<String, SchemaType> entry : configTypes.entrySet()) {
            if (entry.getValue().equals(config.schemaType())) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The interface for a loaded config, or null when no factory knows its type.
     */
    public static synchronized AbstractInterface<?, ? extends Operation> build(WsdlProject project, InterfaceConfig config) {
        String type = getType(config);
        InterfaceFactory factory = type == null ? null : factories.get(type);
        return factory == null ? null : factory.build(project, config);
    }

    public static synchronized AbstractInterface<?, ? extends Operation> createNew(WsdlProject project, String type, String name) {
        InterfaceFactory factory = factories.get(type);
        return factory == null ? null : factory.createNew(project, name);
    }
}
