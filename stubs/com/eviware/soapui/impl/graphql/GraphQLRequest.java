package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLRequestConfig;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A GraphQL request: query and variables, sent by POST as JSON.
 */
public class GraphQLRequest extends AbstractGraphQLRequest<GraphQLRequestConfig> implements GraphQLRequestInterface<GraphQLRequestConfig> {
    public GraphQLRequest(GraphQLOperation operation, GraphQLRequestConfig config, boolean forLoadTest) {
        super(operation, config, "/graphql_request.svg", forLoadTest);
    }
}
