package com.eviware.soapui.impl.graphql.panels.request;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.graphql.GraphQLRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the desktop panel of a GraphQLRequest.
 */
public class GraphQLRequestPanelBuilder extends EmptyPanelBuilder<GraphQLRequest> {
    @Override
    public GraphQLRequestDesktopPanel buildDesktopPanel(GraphQLRequest modelItem) {
        return new GraphQLRequestDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
