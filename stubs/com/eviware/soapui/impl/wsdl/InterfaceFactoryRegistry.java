package com.eviware.soapui.impl.wsdl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.xmlbeans.SchemaType;

import com.eviware.soapui.config.GraphQLServiceConfig;
import com.eviware.soapui.config.GrpcServiceConfig;
import com.eviware.soapui.config.InterfaceConfig;
import com.eviware.soapui.config.MessageDrivenServiceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.config.WsdlInterfaceConfig;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.model.iface.Operation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the interfaces of a project from their configs: one factory per interface type, found
 * by the schema type of the config. SOAP, REST, GraphQL, gRPC and event-driven (Kafka) services
 * are registered from the start.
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
            public AbstractRestService build(WsdlProject project, InterfaceConfig config) {
                // A service read from a Swagger/OpenAPI definition keeps its type as wadlVersion.
                RestServiceConfig restConfig = (RestServiceConfig) config;
                if (restConfig.getWadlVersion() != null && restConfig.getWadlVersion().startsWith("https://swagger.io/")) {
                    return new RestServiceEx(restConfig, project);
                }
                return new RestService(restConfig, project);
            }

            public RestService createNew(WsdlProject project, String name) {
                RestService service = new RestService(
                        (RestServiceConfig) project.getConfig().addNewInterface().changeType(RestServiceConfig.type), project);
                service.setName(name);
                return service;
            }
        });
        register("graphql", GraphQLServiceConfig.type, new InterfaceFactory() {
            public GraphQLService build(WsdlProject project, InterfaceConfig config) {
                return new GraphQLService((GraphQLServiceConfig) config, project);
            }

            public GraphQLService createNew(WsdlProject project, String name) {
                GraphQLService service = new GraphQLService(
                        (GraphQLServiceConfig) project.getConfig().addNewInterface().changeType(GraphQLServiceConfig.type), project);
                service.setName(name);
                return service;
            }
        });
        register("grpc", GrpcServiceConfig.type, new InterfaceFactory() {
            public GrpcService build(WsdlProject project, InterfaceConfig config) {
                return new GrpcService((GrpcServiceConfig) config, project);
            }

            public GrpcService createNew(WsdlProject project, String name) {
                GrpcService service = new GrpcService(
                        (GrpcServiceConfig) project.getConfig().addNewInterface().changeType(GrpcServiceConfig.type), project);
                service.setName(name);
                return service;
            }
        });
        register("messagedriven", MessageDrivenServiceConfig.type, new InterfaceFactory() {
            public MessageDrivenService build(WsdlProject project, InterfaceConfig config) {
                return new MessageDrivenService((MessageDrivenServiceConfig) config, project);
            }

            public MessageDrivenService createNew(WsdlProject project, String name) {
                MessageDrivenService service = new MessageDrivenService(
                        (MessageDrivenServiceConfig) project.getConfig().addNewInterface().changeType(MessageDrivenServiceConfig.type), project);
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
