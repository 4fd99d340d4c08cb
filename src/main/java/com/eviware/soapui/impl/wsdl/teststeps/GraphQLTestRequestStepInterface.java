/*
 * Marker type for GraphQL request steps, adding nothing to HTTP request steps.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

public interface GraphQLTestRequestStepInterface extends HttpTestRequestStepInterface {
}
