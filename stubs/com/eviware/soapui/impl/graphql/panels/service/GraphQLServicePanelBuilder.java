package com.eviware.soapui.impl.graphql.panels.service;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.graphql.GraphQLService;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the desktop panel of a GraphQLService.
 */
public class GraphQLServicePanelBuilder extends EmptyPanelBuilder<GraphQLService> {
    @Override
    public GraphQLServiceDesktopPanel buildDesktopPanel(GraphQLService modelItem) {
        return new GraphQLServiceDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
