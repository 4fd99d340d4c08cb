/*
 * Reuses the GraphQL request content view unchanged except for the property-expansion hook.
 * Instead of enabling the parent's popup listener, it adds a Get Data menu item to each text area
 * it receives.
 */
package com.eviware.soapui.impl.rest.panels.request.views.content;

import com.eviware.soapui.impl.graphql.GraphQLRequestInterface;
import com.eviware.soapui.impl.graphql.panels.request.AbstractGraphQLRequestDesktopPanel;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class GraphQLRequestStepContentView extends GraphQLRequestContentView{


    public GraphQLRequestStepContentView(AbstractGraphQLRequestDesktopPanel.GraphQLRequestMessageEditor editor, GraphQLRequestInterface graphQLRequest) {
        super(editor, graphQLRequest);
    }

    @Override
    protected void addPropertyExpansionPopup(RSyntaxTextArea textField) {
        PropertyExpansionUI.addGetDataMenuItem(textField, graphQLRequest);
    }
}
