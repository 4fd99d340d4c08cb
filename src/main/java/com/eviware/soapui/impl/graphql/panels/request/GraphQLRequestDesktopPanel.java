/*
 * Concrete GraphQL request editor panel. It lays out the toolbar with the method control, the
 * endpoint, the run button and extra buttons, and adds an "add to test case" button to the header
 * toolbar. It also uses GraphQLRequestContentView as the request content view. The button logs an
 * analytics event before handing the click to an action delegate looked up by name.
 */
package com.eviware.soapui.impl.graphql.panels.request;

import com.eviware.soapui.impl.graphql.GraphQLRequestInterface;
import com.eviware.soapui.impl.rest.panels.request.views.content.GraphQLRequestContentView;
import com.eviware.soapui.impl.support.components.RoundButton;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.editor.EditorView;
import com.eviware.soapui.ui.readydialog.support.EditorType;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.editor.graphql.AddGraphQLRequestToTestCaseEvent;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class GraphQLRequestDesktopPanel extends AbstractGraphQLRequestDesktopPanelWithEnv {

    protected RoundButton addToTestCaseButton;

    public GraphQLRequestDesktopPanel(GraphQLRequestInterface graphQLRequest) {
        super(graphQLRequest.getModelItem(), graphQLRequest);
    }

    @Override
    protected Component buildToolbar() {
        // There are three columns: method at width 74, endpoint growing to fill, then the run
        // button. The two rows put labels above controls, matching the cells used by
        // addMethodPanel and addEndpointPanel.
        MigLayout layout = new MigLayout("",
                "0[fill,74]" + "5[fill, grow]" + "5[]" + "0",
                "0[]" +
                        "4[grow,fill]" + "0");
        JPanel toolbar = new JPanel(layout);
        addMethodPanel(toolbar);
        addEndpointPanel(toolbar);
        toolbar.add(getRunButton());
        insertButtons(toolbar);
        return toolbar;
    }

    @Override
    protected JPanel buildHeaderToolbar() {
        JPanel panel = super.buildHeaderToolbar();

        addToTestCaseButton = new RoundButton(
                GlobalStyles.defaultBorderArc(),
                GlobalStyles.Button.HOVERED_COLOR_WHITE,
                GlobalStyles.Borders.ENABLED_COLOR);
        // The action's name becomes the button text, so the label follows the action's own
        // definition.
        SwingActionDelegate addToTestCaseAction = SwingActionDelegate.createDelegate("AddGraphQLRequestToTestCaseAction", getRequest(), null);
        addToTestCaseButton.setText(addToTestCaseAction.getAction().getName());
        // The analytics event is tracked before the action runs, so it is logged even if the
        // action then fails or is cancelled.
        addToTestCaseButton.addActionListener(event -> {
            Analytics.getAnalyticsManager().trackEvent(new AddGraphQLRequestToTestCaseEvent());
            addToTestCaseAction.actionPerformed(event);
        });

        // The button goes in column 2 of the header toolbar built by the superclass, and on Mac
        // its height is pinned to 25 pixels.
        panel.add(addToTestCaseButton, "cell 2 0" + (UISupport.isMac() ? ", h 25!" : ""));
        return panel;
    }

    @Override
    protected EditorView getRequestEditorView(GraphQLRequestMessageEditor requestMessageEditor, GraphQLRequestInterface graphQLRequestInterface) {
        return new GraphQLRequestContentView(requestMessageEditor, graphQLRequestInterface);
    }

    @Override
    protected String getHelpUrl() {
        return "/requests/graphql.html";
    }

    @Override
    protected EditorType getEditorType() {
        return EditorType.ApiRequest;
    }
}
