package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLRequestConfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A GraphQL request: query and variables, sent by POST as JSON. The requests of GraphQL test steps
 * are GraphQL requests too, with a config of their own kind.
 */
public class GraphQLRequest<C extends GraphQLRequestConfig> extends AbstractGraphQLRequest<C> implements GraphQLRequestInterface<C> {
    public GraphQLRequest(GraphQLOperation operation, C config, boolean forLoadTest) {
        super(operation, config, "/graphql_request.svg", forLoadTest);
    }
}
