/*
 * Variant of the generate action for the navigator flyout menu. It records an analytics event
 * tagged "GraphQL", runs the inherited dialog and generation, and selects and shows the suite if
 * one was produced. A null result is returned unchanged.
 */
package com.eviware.soapui.impl.graphql.actions.service;

import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.navigator.menu.flyout.ApiGenerateTestSuiteEvent;

public class GenerateGraphQLTestSuiteNavigatorFlyoutAction extends GenerateGraphQLTestSuiteAction {
    public final static String SOAPUI_ACTION_ID = "GenerateGraphQLTestSuiteNavigatorFlyoutAction";

    public GenerateGraphQLTestSuiteNavigatorFlyoutAction() {
        super(SOAPUI_ACTION_ID);
    }

    @Override
    public WsdlTestSuite generateTestSuite(GraphQLService service, boolean atCreation) {
        // The event is sent before the dialog opens, so it is recorded even when nothing is
        // generated.
        Analytics.getAnalyticsManager().trackEvent( new ApiGenerateTestSuiteEvent( "GraphQL" ) );
        WsdlTestSuite testSuite = super.generateTestSuite(service, atCreation);
        if (testSuite != null) {
            UISupport.selectAndShow(testSuite);
        }
        return testSuite;
    }
}
