package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLRequestConfig;
import com.eviware.soapui.config.GraphQLTestRequestConfig;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The GraphQL request of a schema-based GraphQL test step; it reads the step's request config.
 */
public class GraphQLTestRequestWithSchema extends GraphQLTestRequest {
    public GraphQLTestRequestWithSchema(GraphQLOperation operation, GraphQLRequestConfig requestConfig, WsdlTestStep step, boolean forLoadTest) {
        super(operation, asTestRequestConfig(requestConfig), step, forLoadTest);
    }

    private static GraphQLTestRequestConfig asTestRequestConfig(GraphQLRequestConfig requestConfig) {
        return requestConfig == null ? GraphQLTestRequestConfig.Factory.newInstance()
                : (GraphQLTestRequestConfig) requestConfig.changeType(GraphQLTestRequestConfig.type);
    }

    public void updateConfig(GraphQLRequestConfig requestConfig) {
        setConfig(asTestRequestConfig(requestConfig));
    }
}
