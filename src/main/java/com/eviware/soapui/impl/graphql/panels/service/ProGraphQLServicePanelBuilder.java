/*
 * Panel builder whose buildDesktopPanel creates the Pro variant of the GraphQL service desktop
 * panel for the given service model item.
 */
package com.eviware.soapui.impl.graphql.panels.service;

import com.eviware.soapui.impl.graphql.GraphQLService;

public class ProGraphQLServicePanelBuilder extends GraphQLServicePanelBuilder {

	@Override
	public ProGraphQLServiceDesktopPanel buildDesktopPanel( GraphQLService modelItem )
	{
		return new ProGraphQLServiceDesktopPanel(modelItem);
	}
}
