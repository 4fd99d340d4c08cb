/*
 * Joins the HTTP test-request contract, conditional assertion support and the GraphQL request
 * contract under one type with no members of its own.
 */
package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLBaseRequestConfig;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestInterface;
import com.eviware.soapui.model.testsuite.ConditionalAssertable;

public interface GraphQLTestRequestInterface<T extends GraphQLBaseRequestConfig>
   extends HttpTestRequestInterface<T>, ConditionalAssertable, GraphQLRequestInterface<T>
{
}
