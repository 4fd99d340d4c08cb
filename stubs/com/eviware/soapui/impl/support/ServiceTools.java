package com.eviware.soapui.impl.support;

import com.eviware.soapui.model.iface.Interface;
import com.welvitro.analytics.impl.events.multiconfig.ApiConnectionDefinitionType;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ServiceTools {
    private ServiceTools() {
    }

    /**
     * The kind of definition the interface was made from, by its interface type.
     */
    public static ApiConnectionDefinitionType getDefinitionType(Interface<?> iface) {
        String type = iface == null ? null : iface.getInterfaceType();
        if (type == null) {
            return ApiConnectionDefinitionType.NONE;
        }
        switch (type) {
            case "wsdl":
                return ApiConnectionDefinitionType.WSDL;
            case "graphql":
                return ApiConnectionDefinitionType.GRAPHQL;
            case "grpc":
            case "grpcservice":
                return ApiConnectionDefinitionType.GRPC;
            case "messagedriven":
                return ApiConnectionDefinitionType.ASYNCAPI;
            case "rest":
                return ApiConnectionDefinitionType.OPENAPI;
            default:
                return ApiConnectionDefinitionType.NONE;
        }
    }
}
