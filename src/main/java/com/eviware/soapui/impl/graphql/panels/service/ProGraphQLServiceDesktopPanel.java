/*
 * Specializes the GraphQL service desktop panel so that its endpoints tab is a
 * ProApiEndpointOverviewPanel, which is handed the GraphQL service cast to the general Interface
 * model type it takes.
 */
package com.eviware.soapui.impl.graphql.panels.service;

import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.wsdl.endpoint.ProApiEndpointOverviewPanel;
import com.eviware.soapui.model.iface.Interface;

public class ProGraphQLServiceDesktopPanel extends GraphQLServiceDesktopPanel {

    public ProGraphQLServiceDesktopPanel(GraphQLService graphQLService) {
        super(graphQLService);
    }

    @Override
    protected ProApiEndpointOverviewPanel buildEndpointsTab(GraphQLService service) {
        return new ProApiEndpointOverviewPanel((Interface) service);
    }

}
