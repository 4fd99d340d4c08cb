/*
 * Wizard step that turns the API chosen in an earlier step into functional tests, either grouped
 * in one test case or split into one test case per request. The chosen Interface is read from the
 * shared wizard context under SELECTED_API_KEY, and extractResources sorts its operations by kind
 * into separate lists. Both the request count behind shouldBeSkipped and the test creation in
 * proceed rebuild those lists from the context each time they run. proceed builds the tests and
 * selects their suite. It then queues a follow-up dialog, chosen by the grouping, to open later on
 * the event thread.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.graphql.GraphQLOperation;
import com.eviware.soapui.impl.graphql.GraphQLOperationGroup;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenChannel;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rpc.XmlRpcMethod;
import com.eviware.soapui.impl.wsdl.AbstractWsdlModelItem;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.MultipleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.SingleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.steps.common.WsdlProjectBuilder;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseTestsForExistingEvent;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.BoxSelectorGroup;
import com.welvitro.ready.ui.BoxSelectorStyle;
import com.welvitro.ready.ui.WizardDialog;
import com.welvitro.ready.ui.WizardStepPanel;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ExistingAPIGeneratorPanel extends WizardStepPanel {
    private static final String STEP_NAME = "Create Test";

    private static final String SELECT_TEST_CASE_LABEL = "Select how to group your tests:";
    private static final String SINGLE_TEST_CASE_LABEL = "Single Test Case";
    private static final String SINGLE_TEST_CASE_DESCRIPTION = "All of your API requests will be contained in one Test Case.";
    private static final String MULTIPLE_TEST_CASES_LABEL = "Multiple Test Cases";
    private static final String MULTIPLE_TEST_CASES_DESCRIPTION = "Each of your API requests will have its own Test Case.";

    /**
     * Assigned when build creates the button panel; the change listener and proceed read which of
     * the two is selected.
     */
    private BoxSelector<String> singleTestCase;
    private BoxSelector<String> multipleTestCases;

    public ExistingAPIGeneratorPanel() {
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }

    @Override
    public boolean shouldBeSkipped() {
        // Exactly one request leaves nothing to group, so the step is skipped; for example, one
        // WSDL request plus one REST request gives 2 and the step is shown, and 0 also shows it.
        if (getCountOfAllRequests() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    @Override
    public boolean proceed() {
        // Tests are built first; the tracked flag is true when the step was skipped or the single
        // option was chosen, and shouldBeSkipped recounts the requests from the context to work
        // that out.
        createFunctionalTests();
        Analytics.getAnalyticsManager().trackEvent(new ChooseTestsForExistingEvent(shouldBeSkipped() || singleTestCase.isSelected()));
        return true;
    }

    protected Component build() {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel description = createHeaderLabel(SELECT_TEST_CASE_LABEL);
        description.setBorder(BorderFactory.createEmptyBorder(8, 16, 0, 0));
        panel.add(description, BorderLayout.NORTH);
        panel.add(createButtonPanel(), BorderLayout.CENTER);
        return panel;
    }

    private JPanel createButtonPanel() {
        // Two columns that wrap after the second cell, centred, with 20-pixel gaps before, between
        // and after the selectors.
        JPanel panel = new JPanel(new MigLayout("wrap 2, center", "20[]20[]20", ""));
        panel.setBackground(GlobalStyles.Wizard.SELECTOR_PANEL_BACKGROUND);

        singleTestCase = new BoxSelector<>(SINGLE_TEST_CASE_LABEL, SINGLE_TEST_CASE_DESCRIPTION, BoxSelectorStyle.getInternalBoxSelectorStyle());
        multipleTestCases = new BoxSelector<>(MULTIPLE_TEST_CASES_LABEL, MULTIPLE_TEST_CASES_DESCRIPTION, BoxSelectorStyle.getInternalBoxSelectorStyle());

        // The group holds both selectors and reports selection changes to the listener, which is
        // what enables the Next action.
        BoxSelectorGroup<String> testTypeSelectorGroup = new BoxSelectorGroup<>(Arrays.asList(singleTestCase, multipleTestCases));
        testTypeSelectorGroup.addSelectedValueChangeListener(new TestTypeChangeListener());
        panel.add(testTypeSelectorGroup);

        return panel;
    }

    private class TestTypeChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(final PropertyChangeEvent evt) {
            // Proceeding is only ever enabled here, never disabled, so once either box has been
            // picked the step stays ready.
            if (singleTestCase.isSelected() || multipleTestCases.isSelected()) {
                setReadyToProceed(true);
            }
        }
    }

    private void extractResources(List<RestResource> restResources, List<WsdlOperation> wsdlOperations, List<XmlRpcMethod> rpcMethods,
                                  List<GraphQLOperationGroup> graphQLOperationGroups, List<MessageDrivenChannel> messageDrivenChannels) {
        // The cast assumes the previous step stored an Interface under this key; its operation
        // list is what gets sorted below.
        Interface iface = (Interface) getContext().get(WizardDialog.SELECTED_API_KEY);
        List<AbstractWsdlModelItem> resources = iface.getOperationList();

        // Each item lands in at most one list; REST resources marked as webhooks and items of any
        // other kind are left out.
        for (AbstractWsdlModelItem resource : resources) {
            if (resource instanceof WsdlOperation) {
                wsdlOperations.add((WsdlOperation) resource);
            } else if (resource instanceof RestResource
                    && !((RestResource) resource).isWebhook()) {
                restResources.add((RestResource) resource);
            } else if (resource instanceof XmlRpcMethod) {
                rpcMethods.add((XmlRpcMethod) resource);
            } else if (resource instanceof GraphQLOperationGroup) {
                graphQLOperationGroups.add((GraphQLOperationGroup) resource);
            } else if (resource instanceof MessageDrivenChannel) {
                messageDrivenChannels.add((MessageDrivenChannel) resource);
            }
        }
    }

    /**
     * WSDL, REST and XML-RPC items add their own request counts, GraphQL groups add the requests
     * of every operation they hold, and message-driven channels add their operation count; for
     * example, two GraphQL operations with 1 and 2 requests plus a channel with 3 operations give
     * 6.
     */
    private int getCountOfAllRequests() {
        List<RestResource> restResources = new ArrayList<>();
        List<WsdlOperation> wsdlOperations = new ArrayList<>();
        List<XmlRpcMethod> rpcMethods = new ArrayList<>();
        List<GraphQLOperationGroup> graphQLOperationGroups = new ArrayList<>();
        List<MessageDrivenChannel> messageDrivenChannels = new ArrayList<>();
        extractResources(restResources, wsdlOperations, rpcMethods, graphQLOperationGroups, messageDrivenChannels);
        int cnt = 0;

        for (WsdlOperation operation : wsdlOperations) {
            cnt += operation.getRequestList().size();
        }

        for (RestResource resource : restResources) {
            cnt += resource.getRequestList().size();
        }

        for (XmlRpcMethod method : rpcMethods) {
            cnt += method.getRequestList().size();
        }

        for (GraphQLOperationGroup graphQLOperationGroup : graphQLOperationGroups) {
            for (GraphQLOperation operation : graphQLOperationGroup.getOperationList()) {
                cnt += operation.getRequestList().size();
            }
        }

        // Channels contribute their operations, not requests, to the total.
        for (MessageDrivenChannel messageDrivenChannel : messageDrivenChannels) {
            cnt += messageDrivenChannel.getOperationList().size();
        }

        return cnt;
    }

    private void createFunctionalTests() {
        List<RestResource> restResources = new ArrayList<>();
        List<WsdlOperation> wsdlOperations = new ArrayList<>();
        List<XmlRpcMethod> rpcMethods = new ArrayList<>();
        List<GraphQLOperationGroup> graphQLOperationGroups = new ArrayList<>();
        List<MessageDrivenChannel> messageDrivenChannels = new ArrayList<>();
        // extractResources takes no gRPC list, so this list reaches the builder with nothing in
        // it.
        List<GrpcMethod> grpcMethods = new ArrayList<>();

        extractResources(restResources, wsdlOperations, rpcMethods, graphQLOperationGroups, messageDrivenChannels);

        WsdlProjectBuilder projectBuilder = new WsdlProjectBuilder(getWorkspace());
        // Anything other than an explicit multiple choice takes the single path, which also covers
        // a skipped step where neither box was picked.
        boolean singleTestCase = !multipleTestCases.isSelected();

        if (singleTestCase) {
            WsdlTestCase testCase = projectBuilder.createSingleTestCaseForAllAPI(wsdlOperations, restResources, rpcMethods, graphQLOperationGroups, messageDrivenChannels, grpcMethods);
            UISupport.selectAndShow(testCase.getTestSuite());
            showDialogs(singleTestCase, testCase.getTestSuite());
        } else {
            List<WsdlTestCase> testCases = projectBuilder.createMultipleTestCaseForAllAPI(wsdlOperations, restResources, rpcMethods, graphQLOperationGroups, messageDrivenChannels, grpcMethods);
            // The suite of the first returned test case is both shown in the navigator and handed
            // to the follow-up dialog.
            UISupport.selectAndShow(testCases.get(0).getTestSuite());
            showDialogs(singleTestCase, testCases.get(0).getTestSuite());
        }
    }

    private WorkspaceImpl getWorkspace() {
        return (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
    }

    private void showDialogs(final boolean singleTestCase, final WsdlTestSuite testSuite) {
        // Deferring with invokeLater lets the current event, including the rest of proceed, finish
        // before the dialog is created and shown.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (singleTestCase) {
                    UISupport.showDialog(new SingleTestCaseRunOrDataSourceDialog(testSuite));
                } else {
                    UISupport.showDialog(new MultipleTestCaseRunOrDataSourceDialog(testSuite));
                }
            }
        });
    }
}
