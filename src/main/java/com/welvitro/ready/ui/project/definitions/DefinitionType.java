/*
 * Enumerates the definition kinds, each with a display name and a coarser label for analytics.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.support.MessageSupport;

public enum DefinitionType {
    DEFINE_AUTOMATICALLY,
    WADL,
    SWAGGER,
    WSDL,
    GRAPHQL,
    ASYNC_API,
    GRPC;

    private String name;
    private static final MessageSupport messages = MessageSupport.getMessages(DefinitionType.class);

    static {
        DEFINE_AUTOMATICALLY.name = messages.get("DefineAutomaticallyDefinition.Name");
        WADL.name = "WADL Definition (REST)";
        SWAGGER.name = "Swagger/OpenAPI Definition (REST)";
        WSDL.name = "WSDL Definition (SOAP)";
        GRAPHQL.name = "GraphQL schema";
        ASYNC_API.name = "AsyncAPI Definition";
        GRPC.name = "gRPC Definition";
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }

    public String toAnalyticsType() {
        // Compares names rather than constants, so ASYNC_API and GRPC fall through to 'Other'.
        if (name.equals(DEFINE_AUTOMATICALLY.name)) {
            return "Auto";
        } else if (name.equals(WADL.name)) {
            return "WADL";
        } else if (name.equals(SWAGGER.name)) {
            return "Swagger/OAS";
        } else if (name.equals(WSDL.name)) {
            return "WSDL";
        } else if (name.equals(GRAPHQL.name)) {
            return "GraphQL";
        } else {
            return "Other";
        }
    }
}
