package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.impl.support.http.HttpRequestInterface;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface GraphQLRequestInterface<T> extends HttpRequestInterface<T> {
    String getQuery();

    void setQuery(String query);

    String getVariables();

    void setVariables(String variables);
}
