package com.welvitro.analytics.impl.events.multiconfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum ApiConnectionDefinitionType {
    NONE, WSDL, WADL, OPENAPI, SWAGGER, GRAPHQL, GRPC, ASYNCAPI
}
