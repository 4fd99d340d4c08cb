/*
 * Shows one test case in tabs and follows its runs. The constructor only stores the services.
 * initialize builds the content once through buildDesktopPanelUI, which fills the fields that
 * addTabs, buildToolbar and the listeners read, and then registers the suite and run listeners
 * that onClose removes. During a run, the run listener switches the toolbar actions, numbers the
 * step results it posts to the event bus, and feeds them to coverage when the coverage panel has
 * coverage switched on. Tab changes are passed on to the run views and let the debugging panel
 * activate.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.support.ProFeatureHint;
import com.eviware.soapui.impl.support.ProFeatureHintTestRunListener;
import com.eviware.soapui.impl.support.RequestHintComponent;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.reporting.ModelItemReportProvider;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JFocusableComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.LazyComponentInspector;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.support.KeySensitiveModelItemTabViewDesktopPanel;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.history.TestRunFailedMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunStoppedMessage;
import com.welvitro.ready.history.TestRunTestStepResultMessage;
import com.welvitro.ready.history.TransactionLogPanel;
import com.welvitro.ready.history.view.TestRunViews;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.util.ui.LazyInitialization;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.Document;

/**
 * The desktop panel of a test case: its test steps (with the description and properties of the
 * test case below them), the transaction log, compare and history views of its runs, its
 * coverage, Test On Demand and step-by-step debugging. Coverage and debugging need a SoapUI Pro
 * licence and show the licence button without one. The toolbar's report button creates a report
 * of the test case; on a trial licence a hint below the steps suggests assertions.
 */
public class ProWsdlTestCaseDesktopPanel extends KeySensitiveModelItemTabViewDesktopPanel<WsdlTestCase>
        implements TransactionLogPanel {
    /**
     * These are the names of the tabs this panel adds; handleTabSelection compares the selected
     * tab with DEBUGGING_VIEW.
     */
    private static final String TEST_STEPS_VIEW = "Test Steps";
    private static final String COVERAGE_VIEW = "Coverage";
    private static final String TEST_ON_DEMAND_VIEW = "Test On Demand";
    private static final String DEBUGGING_VIEW = "Debugging";

    private final ReadyApiEventBus eventBus;
    private final LatestRunsProvider runsProvider;
    private final TestRunDiffTool diffTool;
    private final SchemaVersionChecker versionChecker;
    private final SoapUIProViewFactory viewFactory;
    private final ModelItemReportProvider reportProvider;
    /**
     * This is the model of the Test Steps list, which updateTestSteps rebuilds from the test case.
     */
    private final DefaultListModel<TestStep> testSteps = new DefaultListModel<>();
    private final InternalTestSuiteListener testSuiteListener = new InternalTestSuiteListener();
    private final InternalTestRunListener testRunListener = new InternalTestRunListener();
    private final RunAction runAction = new RunAction();
    private final CancelAction cancelAction = new CancelAction();
    /**
     * Set by the first initialize call; onClose detaches listeners and releases parts only when it
     * is true.
     */
    private boolean initialized;
    /**
     * Created in initialize and null before it runs, which handleTabSelection checks for.
     */
    private TestRunViews testRunViews;
    private JInspectorPanel testStepsInspectorPanel;
    private JUndoableTextArea descriptionArea;
    private PropertyHolderTable propertiesTable;
    private ProjectCoverage coverage;
    private EnableableCoveragePanel coveragePanel;
    private JComponent coverageTab;
    private TestOnDemandPanel testOnDemandPanel;
    private TestCaseDebuggingPanel debuggingPanel;
    /**
     * The runner of the latest run started from this panel, which CancelAction cancels; it is null
     * before the first run.
     */
    private WsdlTestCaseRunner testCaseRunner;
    private JButton exportReportButton;
    /**
     * Set only when a trial licence exists and the assertions hint is enabled, and null otherwise.
     */
    private RequestHintComponent hint;
    private ProFeatureHintTestRunListener hintListener;

    public ProWsdlTestCaseDesktopPanel(WsdlTestCase testCase, ReadyApiEventBus eventBus, LatestRunsProvider runsProvider,
                                       TestRunDiffTool diffTool, SchemaVersionChecker versionChecker,
                                       SoapUIProViewFactory viewFactory, ModelItemReportProvider reportProvider) {
        super(testCase);
        this.eventBus = eventBus;
        this.runsProvider = runsProvider;
        this.diffTool = diffTool;
        this.versionChecker = versionChecker;
        this.viewFactory = viewFactory;
        this.reportProvider = reportProvider;
    }

    /** Builds the panel's content once and starts following the test case. */
    public void initialize() {
        // Later calls, for example from showTransactionLog, return here, so the listeners are
        // never added twice.
        if (initialized) {
            return;
        }
        initialized = true;
        // testRunViews must exist before buildDesktopPanelUI because addTabs takes three views
        // from it.
        testRunViews = viewFactory.createTestRunViews(getModelItem(), viewFactory);
        buildDesktopPanelUI();
        // The listeners are added after the UI is built because they update the step list and
        // toolbar buttons created there.
        getModelItem().getTestSuite().addTestSuiteListener(testSuiteListener);
        getModelItem().addTestRunListener(testRunListener);
        // hint is only set while buildDesktopPanelUI builds the step list, so this check must come
        // after it.
        if (hint != null) {
            hintListener = new ProFeatureHintTestRunListener(hint);
            getModelItem().addTestRunListener(hintListener);
        }
    }

    @Override
    protected void buildDesktopPanelUI() {
        testStepsInspectorPanel = JInspectorPanelFactory.build(buildTestStepList());
        // buildDescriptionPanel is evaluated first, as the left argument, and sets
        // descriptionArea, which is then passed as the inspector's focus component.
        testStepsInspectorPanel.addInspector(new JFocusableComponentInspector<>(buildDescriptionPanel(), descriptionArea,
                "Description", "Description for this Test Case", true));
        // The properties table is created only when the Properties inspector is first opened, so
        // propertiesTable may remain null.
        testStepsInspectorPanel.addLazyInspector(new LazyComponentInspector<>(new LazyInitialization<JComponent>() {
            @Override
            protected JComponent initialize() {
                propertiesTable = new PropertyHolderTable(getModelItem());
                return propertiesTable;
            }
        }, "Properties", "Test Case level properties", true));
        // Building this tab also sets coverage and coveragePanel when a licence is present.
        coverageTab = (JComponent) buildCoveragePanel();
        testOnDemandPanel = new ProTestOnDemandPanel(getModelItem());
        debuggingPanel = new TestCaseDebuggingPanel((WsdlTestCasePro) getModelItem());
        // Every component that addTabs reads is assigned above, before this call.
        super.buildDesktopPanelUI();
        setPreferredSize(new Dimension(500, 500));
    }

    @Override
    protected void addTabs() {
        addTabView(TEST_STEPS_VIEW, testStepsInspectorPanel.getComponent());
        addTabView(TestRunViews.TRANSACTION_LOG_VIEW, testRunViews.getTransactionLogView());
        addTabView(TestRunViews.COMPARE_VIEW, testRunViews.getCompareView());
        addTabView(TestRunViews.HISTORY_VIEW, testRunViews.getHistoryView());
        addTabView(COVERAGE_VIEW, coverageTab);
        addTabView(TEST_ON_DEMAND_VIEW, testOnDemandPanel);
        addTabView(DEBUGGING_VIEW, debuggingPanel);
    }

    @Override
    protected Component buildToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.add(UISupport.createToolbarButton(runAction));
        toolbar.add(UISupport.createToolbarButton(cancelAction));
        // Cancel stays disabled until beforeRun enables it.
        cancelAction.setEnabled(false);
        exportReportButton = UISupport.createToolbarButton(new CreateReportAction(reportProvider.getReport(getModelItem()),
                LicensedModule.SoapUIPro));
        toolbar.addRelatedGap();
        toolbar.add(exportReportButton);
        return toolbar;
    }

    /** The debugging panel builds its content (or the licence button) when its tab is first shown. */
    @Override
    protected void handleTabSelection(String viewName) {
        super.handleTabSelection(viewName);
        // Tab selection can happen before initialize has created the views.
        if (testRunViews != null) {
            testRunViews.handleTabSelection(viewName);
        }
        if (DEBUGGING_VIEW.equals(viewName) && debuggingPanel != null) {
            debuggingPanel.activate();
        }
    }

    private JComponent buildTestStepList() {
        JList<TestStep> list = new JList<>(testSteps);
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                TestStep testStep = (TestStep) value;
                // Each cell shows the step's own label and icon rather than the default string of
                // the object.
                label.setText(testStep.getLabel());
                label.setIcon(testStep.getIcon());
                return label;
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click on a selected step opens that step.
                if (e.getClickCount() == 2 && list.getSelectedValue() != null) {
                    UISupport.selectAndShow(list.getSelectedValue());
                }
            }
        });
        // The model is filled before the list is returned, so the list shows the steps at once.
        updateTestSteps();
        // Without a trial licence, or with the hint switched off, the plain list is returned and
        // hint stays null, so initialize registers no hint listener.
        if (!hasTrialLicense() || !ProFeatureHint.ASSERTIONS_FOR_TEST_CASE.isEnabled()) {
            return new JScrollPane(list);
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        hint = new RequestHintComponent(getModelItem());
        hint.getComponent().setVisible(false);
        panel.add(hint.getComponent(), BorderLayout.SOUTH);
        return panel;
    }

    private boolean hasTrialLicense() {
        return LicenseUtil.trialLicenseExists(StaticLicenseFacade.getLicenseManager(LicensedModule.SoapUIPro));
    }

    /**
     * Any step change rebuilds the whole model from the test case's current list, which keeps the
     * order right after a move.
     */
    private void updateTestSteps() {
        testSteps.clear();
        for (TestStep testStep : getModelItem().getTestStepList()) {
            testSteps.addElement(testStep);
        }
    }

    private JPanel buildDescriptionPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        descriptionArea = new JUndoableTextArea(getModelItem().getDescription());
        descriptionArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            // Every edit in the text area writes the whole text into the test case's description.
            public void update(Document document) {
                getModelItem().setDescription(descriptionArea.getText());
            }
        });
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(new JScrollPane(descriptionArea), BorderLayout.CENTER);
        return panel;
    }

    /**
     * With a licence, the coverage of the test case's runs in its project; without one, the
     * licence button.
     */
    private Component buildCoveragePanel() {
        if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            try {
                coverage = new ProjectCoverage(getModelItem().getTestSuite().getProject(),
                        new CoverageConfig(getModelItem()), true);
                coveragePanel = new EnableableCoveragePanel(null, coverage, true, "/testing/coverage/index.html",
                        "TestCase");
                coveragePanel.showAssertionTable();
                return coveragePanel;
            } catch (Exception e) {
                Logging.logError(e, "Couldn't initialize coverage functionality in Test Case panel");
                // Both fields are reset so that runTestCase, afterStep and onClose skip coverage
                // after a failed start.
                coverage = null;
                coveragePanel = null;
                return new JLabel("Failed to create Coverage Panel");
            }
        }
        return new JButton(EnterMissingLicenseAction.getInstance());
    }

    /** Runs the test case with the options of this panel. */
    public void runTestCase() {
        getInitializer().needInitialize();
        StringToObjectMap properties = new StringToObjectMap();
        // Coverage is requested for the run only when the panel exists and has it switched on;
        // otherwise the property map stays empty.
        if (coveragePanel != null && coveragePanel.isCoverageEnabled()) {
            properties.put("RunWithCoverage", Boolean.TRUE);
        }
        // The runner is kept so that CancelAction can stop this run.
        testCaseRunner = getModelItem().run(properties, true);
    }

    public LatestRunsProvider getRunsProvider() {
        return runsProvider;
    }

    /** Shows the run in the Compare view; showSingleTransactionLog shows it in the Transaction Log view. */
    @Override
    public void showTransactionLog(TestRun testRun, ModelItem modelItem) {
        // initialize makes sure testRunViews exists, because a log may be shown before the panel
        // was ever built.
        initialize();
        testRunViews.showTransactionLog(testRun, modelItem);
        showView(TestRunViews.COMPARE_VIEW);
    }

    public void showSingleTransactionLog(TestRun testRun, ModelItem modelItem) {
        initialize();
        testRunViews.showTransactionLog(testRun, modelItem);
        showView(TestRunViews.TRANSACTION_LOG_VIEW);
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // A panel that was never initialized has no listeners or parts to release.
        if (initialized) {
            getModelItem().getTestSuite().removeTestSuiteListener(testSuiteListener);
            getModelItem().removeTestRunListener(testRunListener);
            if (hintListener != null) {
                getModelItem().removeTestRunListener(hintListener);
            }
            reportProvider.releaseReport(getModelItem());
            UISupport.unregisterToolbarButton(exportReportButton);
            testRunViews.release();
            debuggingPanel.release();
            testOnDemandPanel.release();
            testStepsInspectorPanel.release();
            // propertiesTable is set only once the Properties inspector has been opened.
            if (propertiesTable != null) {
                propertiesTable.release();
            }
            if (coveragePanel != null) {
                coveragePanel.release();
            }
            if (coverage != null) {
                coverage.release();
            }
        }
        return super.release();
    }

    private class RunAction extends AbstractAction {
        RunAction() {
            SVGIconUtils.setStateImagesToAction(this, "/start.svg");
            putValue(SHORT_DESCRIPTION, "Runs this test case");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            runTestCase();
        }
    }

    private class CancelAction extends AbstractAction {
        CancelAction() {
            putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/stop.svg", SVGIconState.DEFAULT));
            putValue(SHORT_DESCRIPTION, "Stops running this test case");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Before the first run there is no runner, so the click does nothing.
            if (testCaseRunner != null) {
                testCaseRunner.cancel("Cancelled from UI");
            }
        }
    }

    /** Keeps the step list in step with the test case's steps. */
    private final class InternalTestSuiteListener extends TestSuiteListenerAdapter {
        @Override
        public void testStepAdded(TestStep testStep, int index) {
            // The suite reports steps of all its test cases, so only changes to this test case
            // rebuild the list.
            if (testStep.getTestCase() == getModelItem()) {
                updateTestSteps();
            }
        }

        @Override
        public void testStepRemoved(TestStep testStep, int index) {
            if (testStep.getTestCase() == getModelItem()) {
                updateTestSteps();
            }
        }

        @Override
        public void testStepMoved(TestStep testStep, int fromIndex, int offset) {
            if (testStep.getTestCase() == getModelItem()) {
                updateTestSteps();
            }
        }
    }

    /**
     * Run and cancel follow the runs of the test case; coverage collects each step's result, and the
     * run's start, step results and end go to the event bus for this test case's transaction log.
     */
    private final class InternalTestRunListener extends TestRunListenerAdapter {
        /**
         * This is the 1-based number of the next step result in the current run. beforeRun resets
         * it, so the third step of every run is posted as 3.
         */
        private int stepCounter = 1;

        @Override
        public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            // Button states are changed on the Swing event thread because run events may arrive on
            // the runner's thread.
            UISupport.invokeLater(() -> {
                runAction.setEnabled(false);
                cancelAction.setEnabled(true);
                exportReportButton.setEnabled(false);
            });
            stepCounter = 1;
            Date timeStamp = new Date();
            // The start message carries the same time stamp as formatted text and as milliseconds.
            eventBus.post(new TestRunStartedMessage(getModelItem(), "Test Case [" + getModelItem().getName() + "] started at "
                    + DateUtil.formatExtraFull(timeStamp), true, false, true, getModelItem(), timeStamp.getTime()));
        }

        @Override
        public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
            UISupport.invokeLater(() -> {
                runAction.setEnabled(true);
                cancelAction.setEnabled(false);
                exportReportButton.setEnabled(true);
            });
            WsdlTestCaseRunner wsdlRunner = (WsdlTestCaseRunner) testRunner;
            String testCaseName = getModelItem().getName();
            long timeTaken = wsdlRunner.getTimeTaken();
            // A canceled run posts a failed message with its last flag true. A failed run posts
            // one with the flag false and the reason. Any other status posts a stopped message
            // with the run's execution id.
            if (wsdlRunner.getStatus() == TestRunner.Status.CANCELED) {
                eventBus.post(new TestRunFailedMessage("Test Case [" + testCaseName + "] canceled ["
                        + wsdlRunner.getReason() + "], time taken = " + timeTaken, getModelItem(), getModelItem(), timeTaken, true));
            } else if (wsdlRunner.getStatus() == TestRunner.Status.FAILED) {
                String msg = wsdlRunner.getReason();
                if (wsdlRunner.getError() != null) {
                    // With the reason "Step failed" and an error, the message reads "Step failed:"
                    // followed by the error; with no reason, only the error is shown.
                    msg = (msg != null ? msg + ":" : "") + wsdlRunner.getError();
                }
                eventBus.post(new TestRunFailedMessage("Test Case [" + testCaseName + "] failed [" + msg
                        + "], time taken = " + timeTaken, getModelItem(), getModelItem(), timeTaken, false));
            } else {
                eventBus.post(new TestRunStoppedMessage("Test Case [" + testCaseName + "] finished with status ["
                        + wsdlRunner.getStatus() + "], time taken = " + timeTaken, getModelItem(),
                        runContext.getExecutionId(), getModelItem(), timeTaken));
            }
        }

        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
            // The step result is posted first, and any coverage error is only logged, so it cannot
            // stop the run listener.
            eventBus.post(new TestRunTestStepResultMessage(result, getModelItem(), stepCounter++));
            try {
                // coveragePanel is set whenever coverage is, because a failed start resets both,
                // so it needs no null check here.
                if (coverage != null && coveragePanel.isCoverageEnabled()) {
                    coverage.accumulateTestStep(result);
                }
            } catch (Exception e) {
                Logging.logError(e, "Couldn't collect coverage data");
            }
        }
    }
}
