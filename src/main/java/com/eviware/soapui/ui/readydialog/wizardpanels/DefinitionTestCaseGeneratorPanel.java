/*
 * Builds the wizard step on the definition path that turns imported APIs into functional test
 * cases. The user picks whether requests share one test case or each get their own, and proceed
 * then does the work. proceed takes the imported APIs from the wizard context and may move them
 * into the project stored under "SelectedProject". It hands them to WsdlProjectBuilder according
 * to their type, calls applyAssertions on the result and queues a follow-up dialog for the suite
 * of the first case. The two box selectors are the state shared between proceed, the deferred
 * dialog choice and the listener that makes the step ready.
 */
package com.eviware.soapui.ui.readydialog.wizardpanels;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.graphql.GraphQLService;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.messagedrivenservice.MessageDrivenService;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.MultipleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.SingleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.steps.common.WsdlProjectBuilder;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.functional.ChooseTestsForDefinitionEvent;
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
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class DefinitionTestCaseGeneratorPanel extends WizardStepPanel {
    private static final String SINGLE_TEST_CASE_LABEL = "Single Test Case";
    private static final String SINGLE_TEST_CASE_DESCRIPTION = "All of your API requests will be contained in one Test Case.";
    private static final String MULTIPLE_TEST_CASES_LABEL = "Multiple Test Cases";
    private static final String MULTIPLE_TEST_CASES_DESCRIPTION = "Each of your API requests will have its own Test Case.";
    private static final String STEP_NAME = "Create Test";
    private static final String FAIL_MESSAGE = "Unable to create a test from a definition.";
    private static final String SELECT_TEST_CASE_LABEL = "Select how to group your tests:";
    /**
     * Both selectors sit in one group; proceed and the deferred dialog check only singleTestCase,
     * so anything not single is treated as multiple.
     */
    private BoxSelector<String> singleTestCase;
    private BoxSelector<String> multipleTestCases;

    public DefinitionTestCaseGeneratorPanel() {
        setLayout(GlobalStyles.growFillLayout());
        doBuild();
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout("wrap 2, center", "20[]20[]20", ""));
        panel.setBackground(GlobalStyles.Wizard.SELECTOR_PANEL_BACKGROUND);
        singleTestCase = new BoxSelector<>(SINGLE_TEST_CASE_LABEL, SINGLE_TEST_CASE_DESCRIPTION, BoxSelectorStyle.getInternalBoxSelectorStyle());
        multipleTestCases = new BoxSelector<>(MULTIPLE_TEST_CASES_LABEL, MULTIPLE_TEST_CASES_DESCRIPTION, BoxSelectorStyle.getInternalBoxSelectorStyle());
        BoxSelectorGroup<String> testTypeSelectorGroup = new BoxSelectorGroup(Arrays.asList(singleTestCase, multipleTestCases));
        // This listener is the only place shown that marks the step ready to proceed.
        testTypeSelectorGroup.addSelectedValueChangeListener(new TestTypeChangeListener());
        panel.add(testTypeSelectorGroup);
        return panel;
    }

    private WorkspaceImpl getWorkspace() {
        return (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
    }

    private void showOptionDialogs(List<WsdlTestCase> testCases) {
        // A null or empty list shows nothing; otherwise the suite of the first test case is used
        // for both selection and dialog.
        if (testCases != null && testCases.size() > 0) {
            UISupport.selectAndShow(testCases.get(0).getTestSuite());
            // The dialog is queued with invokeLater so that it opens only after the current event,
            // including the suite selection above, has been handled.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Read when the queued task runs, not when it was queued.
                    if (singleTestCase.isSelected()) {
                        showOptionDialogForSingleTestCaseCreation(testCases.get(0).getTestSuite());
                    } else {
                        showOptionDialogForMultipleTestCaseCreation(testCases.get(0).getTestSuite());
                    }
                }
            });
        }
    }

    private void showOptionDialogForSingleTestCaseCreation(WsdlTestSuite testSuite) {
        UISupport.showDialog(new SingleTestCaseRunOrDataSourceDialog(testSuite));
    }

    private void showOptionDialogForMultipleTestCaseCreation(WsdlTestSuite testSuite) {
        UISupport.showDialog(new MultipleTestCaseRunOrDataSourceDialog(testSuite));
    }

    @Override
    public String getStepName() {
        return STEP_NAME;
    }

    @Override
    public boolean proceed() {
        WsdlProject wsdlProject = null;
        // Non-null when an earlier step picked an existing project; the imported APIs are then
        // moved into it.
        WsdlProject selectedProject = (WsdlProject) getContext().get("SelectedProject");
        try {
            Collection<Interface> coll = (Collection<Interface>) getContext().get(WizardDialog.IMPORTED_APIS_KEY);
            List<Interface> list = new ArrayList<>(coll);
            WsdlProjectBuilder projectBuilder = new WsdlProjectBuilder(getWorkspace());
            // Read once so that the builder and the analytics event see the same choice.
            boolean createSingleTestCase = singleTestCase.isSelected();
            // The type of the first imported API picks the branch; only the WSDL branch uses the
            // whole list, and the others take just the first element.
            if (list.get(0) instanceof WsdlInterface) {
                // Copying into a WsdlInterface array requires every element to be a WsdlInterface;
                // a mixed list throws ArrayStoreException, which ends in the catch below.
                WsdlInterface[] interfaces = list.toArray(new WsdlInterface[list.size()]);
                if (selectedProject != null) {
                    // The source project is taken from the first interface only and is removed
                    // once all copies have been imported.
                    WsdlProject tempProject = interfaces[0].getProject();
                    wsdlProject = selectedProject;
                    for (int i = 0; i < interfaces.length; i++) {
                        // Each interface is replaced by the copy that importInterface returns, so
                        // the tests are built from interfaces inside the selected project.
                        interfaces[i] = (WsdlInterface) wsdlProject.importInterface(((AbstractInterface<?, ?>) interfaces[i]),
                                true, true);
                    }
                    ApplicationEnvironment.getWorkspace().removeProject(tempProject);
                } else {
                    // Without a selected project the tests go into the project the interfaces were
                    // imported into.
                    wsdlProject = interfaces[0].getProject();
                }
                // Null only when the interface has no project; then no tests are built and no
                // dialog is shown.
                if (wsdlProject != null) {
                    List<WsdlTestCase> testCases = projectBuilder.createWsdlFunctionalTests(createSingleTestCase, projectBuilder.getOperationsForTest(interfaces));
                    applyAssertions(testCases);
                    showOptionDialogs(testCases);
                }
            } else if (list.get(0) instanceof AbstractRestService) {
                AbstractRestService restService = (AbstractRestService) list.get(0);
                // Same pattern as the WSDL branch for a single service: use its own project, or
                // import it into the selected project, keep the returned copy and remove the
                // source project.
                if (selectedProject == null) {
                    wsdlProject = restService.getProject();
                } else {
                    WsdlProject tempProject = restService.getProject();
                    wsdlProject = selectedProject;
                    restService = (AbstractRestService) wsdlProject.importInterface(((AbstractInterface<?, ?>) restService),
                            true, true);
                    ApplicationEnvironment.getWorkspace().removeProject(tempProject);
                }

                if (wsdlProject != null) {
                    // Resources are read from the possibly re-imported service, the same instance
                    // that is passed alongside them.
                    List<WsdlTestCase> testCases = projectBuilder.createRESTFunctionalTests(createSingleTestCase, restService, projectBuilder.getResourcesForTests(restService));
                    applyAssertions(testCases);
                    showOptionDialogs(testCases);
                }
            } else if (list.get(0) instanceof GraphQLService) {
                GraphQLService graphQLService = (GraphQLService) list.get(0);
                if (selectedProject == null) {
                    wsdlProject = graphQLService.getProject();
                } else {
                    WsdlProject tempProject = graphQLService.getProject();
                    wsdlProject = selectedProject;
                    graphQLService = (GraphQLService) wsdlProject.importInterface(((AbstractInterface<?, ?>) graphQLService),
                            true, true);
                    ApplicationEnvironment.getWorkspace().removeProject(tempProject);
                }
                if (wsdlProject != null) {
                    // Operation groups come from the re-imported service when a project was
                    // selected.
                    List<WsdlTestCase> testCases = projectBuilder.createGraphQLFunctionalTests(createSingleTestCase, projectBuilder.getOperationGroupsForTest(graphQLService));
                    applyAssertions(testCases);
                    showOptionDialogs(testCases);
                }
            } else if (list.get(0) instanceof MessageDrivenService) {
                MessageDrivenService messageDrivenService = (MessageDrivenService) list.get(0);
                if (selectedProject == null) {
                    wsdlProject = messageDrivenService.getProject();
                } else {
                    WsdlProject tempProject = messageDrivenService.getProject();
                    wsdlProject = selectedProject;
                    messageDrivenService = (MessageDrivenService) wsdlProject.importInterface(((AbstractInterface<?, ?>) messageDrivenService),
                            true, true);
                    ApplicationEnvironment.getWorkspace().removeProject(tempProject);
                }
                if (wsdlProject != null) {
                    // Channels are collected from the message-driven service that belongs to
                    // wsdlProject.
                    List<WsdlTestCase> testCases = projectBuilder.createMessageDrivenFunctionalTests(createSingleTestCase, projectBuilder.getMessageDrivenChannelsForTest(messageDrivenService));
                    applyAssertions(testCases);
                    showOptionDialogs(testCases);
                }
            } else if (list.get(0) instanceof GrpcService) {
                GrpcService grpcService = (GrpcService) list.get(0);
                if (selectedProject == null) {
                    wsdlProject = grpcService.getProject();
                } else {
                    WsdlProject tempProject = grpcService.getProject();
                    wsdlProject = selectedProject;
                    // As in the other branches, the imported copy is kept, so tests are built from
                    // the gRPC service inside the selected project.
                    grpcService = (GrpcService) wsdlProject.importInterface(((AbstractInterface<?, ?>) grpcService), true, true);
                    ApplicationEnvironment.getWorkspace().removeProject(tempProject);
                }
                if (wsdlProject != null) {
                    List<WsdlTestCase> testCases = projectBuilder.createGrpcFunctionalTests(createSingleTestCase, projectBuilder.getOperationsForTest(grpcService));
                    applyAssertions(testCases);
                    showOptionDialogs(testCases);
                }
            }

            // Reached only when nothing threw, and also when no branch matched the first API's
            // type.
            Analytics.getAnalyticsManager().trackEvent(new ChooseTestsForDefinitionEvent(createSingleTestCase));
        } catch (Exception e) {
            // Any exception in the try block, from the imports or from the builder, produces this
            // one generic message.
            UISupport.showErrorMessage(FAIL_MESSAGE);
            // Removes the project only when it differs from the selected one, which is the
            // interface's own project. A failure that happens before wsdlProject is set removes
            // nothing.
            if (wsdlProject != null && wsdlProject != selectedProject) {
                getWorkspace().removeProject(wsdlProject);
            }
        }
        // Always true, so the wizard moves on even after a failure.
        return true;
    }

    @Override
    protected Component build() {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel description = createHeaderLabel(SELECT_TEST_CASE_LABEL);
        description.setBorder(BorderFactory.createEmptyBorder(8, 16, 0, 0));
        panel.add(description, BorderLayout.NORTH);
        panel.add(createButtonPanel(), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Marks the step ready once either box is selected and never turns that state back off.
     */
    private class TestTypeChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (singleTestCase.isSelected() || multipleTestCases.isSelected()) {
                setReadyToProceed(true);
            }
        }
    }
}
