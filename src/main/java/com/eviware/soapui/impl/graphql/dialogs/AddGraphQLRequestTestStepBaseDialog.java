/*
 * Holds the GraphQL behaviour shared by the query and mutation add-test-step dialogs. It decides
 * which tree items count as selectable targets and reports analytics events for creating a test
 * case and a test. Subclasses still supply the tree panel, the step config and the texts.
 */
package com.eviware.soapui.impl.graphql.dialogs;

import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLRequest;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ActionEvent;
import com.welvitro.analytics.impl.events.addstepwindow.graphql.AddTestCaseWithRightClickEvent;
import com.welvitro.analytics.impl.events.addstepwindow.graphql.ClickAddTestCaseEvent;
import com.welvitro.analytics.impl.events.addstepwindow.graphql.ClickCreateTestEvent;
import com.welvitro.soapui.ui.dialogs.AddRequestTestStepBaseDialog;

public abstract class AddGraphQLRequestTestStepBaseDialog extends AddRequestTestStepBaseDialog {

    public AddGraphQLRequestTestStepBaseDialog(ModelItem modelItem, String title) {
        super(modelItem, title);
    }

    @Override
    protected boolean isTargetModelItem(ModelItem item) {
        // Both whole operations and individual saved requests are valid targets, and the
        // subclasses' createTestStepConfig handles exactly these two cases.
        return (item instanceof GraphQLRequest || item instanceof GraphQLOperation);
    }

    @Override
    protected void trackCreateTestCasePopupMenuAnalytics() {
        Analytics.getAnalyticsManager().trackEvent(new AddTestCaseWithRightClickEvent());
    }

    @Override
    protected ActionEvent getEventOnAddTestCase() {
        // Returned rather than tracked here, so the caller decides when the event is sent.
        return new ClickAddTestCaseEvent();
    }

    @Override
    protected void trackCreateTestEvent(int operationCount) {
        String assertions = getAssertionListForEventParameter();
        // An empty assertion list is reported as the literal "none" instead of an empty string, so
        // the event always carries a readable value next to the operation count.
        Analytics.getAnalyticsManager().trackEvent(new ClickCreateTestEvent(assertions.isEmpty() ? "none" : assertions, operationCount));
    }
}
