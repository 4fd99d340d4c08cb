package com.eviware.soapui.impl.graphql.panels.request;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class GraphQLRequestPanelBuilder {
}
