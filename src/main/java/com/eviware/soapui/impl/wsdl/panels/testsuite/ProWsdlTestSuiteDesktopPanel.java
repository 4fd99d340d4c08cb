/*
 * Builds and drives the editor panel for one test suite. It is a tabbed view: a test-case list
 * with inspectors for the description, properties, setup, teardown and report scripts and report
 * parameters, plus transaction log, compare, history and coverage tabs, and a toolbar to run,
 * debug, cancel and switch between sequential and parallel mode. The constructor builds the UI
 * first, then registers the panel on the event bus and as suite, run and project-tag listener;
 * onClose undoes those registrations and releases the child components. A run goes from the run or
 * debug action through runModelItem and runTestSuite to the suite's run method, and the inner run
 * listener then updates the toolbar and progress bar, feeds coverage and posts start, step, stop
 * and failure messages to the bus. Tag filtering keeps shared state in tagListCheckModel,
 * filterModifier and needAllTags, and every tag control ends up in applyFilter.
 */
package com.eviware.soapui.impl.wsdl.panels.testsuite;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.panels.EnableableCoveragePanel;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.actions.testcase.CreateReportAction;
import com.eviware.soapui.impl.wsdl.actions.testcase.DeleteTestCaseFromTestSuiteEditorAction;
import com.eviware.soapui.impl.wsdl.actions.testsuite.AddNewTestCaseFromTestSuiteEditorAction;
import com.eviware.soapui.impl.wsdl.history.LatestRunsProvider;
import com.eviware.soapui.impl.wsdl.history.TestRun;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestSuiteRunner;
import com.eviware.soapui.impl.wsdl.panels.support.ProgressBarTestSuiteAdapterSuitePanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditorModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.support.http.HttpClientSupport;
import com.eviware.soapui.impl.wsdl.tags.Tag;
import com.eviware.soapui.impl.wsdl.testcase.ServiceVDependencyChecker;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestSuiteRunner;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.project.ProjectTagListener;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuite.TestSuiteRunType;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.ready.virt.ReadyApiVirtRunner;
import com.eviware.soapui.report.JUnitReportHolder;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.ModelItemReportProvider;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.action.swing.TargetProvider;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JFocusableComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.LazyComponentInspector;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.tools.AbstractScriptDebugger;
import com.eviware.soapui.tools.DebugSupport;
import com.eviware.soapui.tools.history.ComparedTestStepResult;
import com.eviware.soapui.tools.history.TestRunDiffTool;
import com.eviware.soapui.ui.CallToActionPanelHelper;
import com.eviware.soapui.ui.SoapUIProViewFactory;
import com.eviware.soapui.ui.support.KeySensitiveModelItemTabViewDesktopPanel;
import com.welvitro.functional.actions.toolbar.notification.TestModelItemStoppedMessage;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.core.event.DebuggableTestStepUpdateMessage;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.init.SchemaVersionChecker;
import com.welvitro.ready.history.AfterTestRunMessage;
import com.welvitro.ready.history.TestRunFailedMessage;
import com.welvitro.ready.history.TestRunStartedMessage;
import com.welvitro.ready.history.TestRunStoppedMessage;
import com.welvitro.ready.history.TestRunTestStepResultMessage;
import com.welvitro.ready.history.TestStepNeighborUpdateMessage;
import com.welvitro.ready.history.TransactionLogPanel;
import com.welvitro.ready.history.view.TestRunViews;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.annotation.RequiresLicense;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.panel.RunDesktopPanelParam;
import com.welvitro.ready.ui.panel.RunnableDesktopPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedButton;
import com.welvitro.ready.util.ui.LazyInitialization;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.text.Document;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.Logger;
import org.japura.gui.AbstractComboBox;
import org.japura.gui.BatchSelection;
import org.japura.gui.EmbeddedComponent;
import org.japura.gui.event.ListCheckListener;
import org.japura.gui.event.ListEvent;
import org.japura.gui.model.ListCheckModel;

public class ProWsdlTestSuiteDesktopPanel extends KeySensitiveModelItemTabViewDesktopPanel<WsdlTestSuite>
        implements RunnableDesktopPanel<WsdlTestSuite>, TransactionLogPanel {
    /**
     * Titles under which addTabs registers the first and last tabs; handleTabSelection and
     * showView receive these same names.
     */
    private static final String TESTCASES_VIEW = "Test Cases";
    private static final String COVERAGE_VIEW = "Coverage";

    /**
     * Mutable target for the shared delete action, so one action instance always deletes whichever
     * test case is selected now. TestCaseListPropertyChangeListener updates it on every selection
     * change, and it holds null while nothing is selected.
     */
    private class TestCaseTargetProvider implements TargetProvider<WsdlTestCase> {
        WsdlTestCase testCase;

        @Override
        public WsdlTestCase getTargetModelItem() {
            return testCase;
        }

        public void setTargetModelItem(WsdlTestCase testCase) {
            this.testCase = testCase;
        }
    }

    private static final MessageSupport messages = MessageSupport.getMessages(ProWsdlTestSuiteDesktopPanel.class);
    /**
     * The three listeners are created once per panel so that onClose can remove the exact
     * instances that the constructor registered.
     */
    private final InternalTestSuiteListener testSuiteListener = new InternalTestSuiteListener();
    private final InternalTestSuiteRunListener testSuiteRunListener = new InternalTestSuiteRunListener();
    private final InternalProjectTagListener projectTagListener = new InternalProjectTagListener();
    /**
     * Created in addToolbarActions. beforeRun disables it for the length of a run and afterRun
     * enables it again.
     */
    private JButton exportReportButton;
    /**
     * Non-null only when a valid license is present and buildCoveragePanel set coverage up without
     * an exception; beforeRun clears it at the start of each run.
     */
    private ProjectCoverage coverage;
    private EnableableCoveragePanel coveragePanel;
    /**
     * Attached to each test case in beforeRun and detached again in afterRun, so coverage data is
     * only gathered during runs of this suite.
     */
    private CoverageTestRunListener coverageTestRunListener;
    private ModelItemReportProvider modelItemReportProvider;
    private GroovyEditorComponent reportScriptGroovyEditor;
    private PropertyHolderTable reportParametersTable;
    private ProgressBarTestSuiteAdapterSuitePanel progressBar;
    private JTestSuiteTestCaseList testCaseList;
    private RunAction runAction = new RunAction();
    private CancelAction cancelAction = new CancelAction();
    /**
     * Uses the full DebugAction, with its checks, when script debugging is supported, and
     * otherwise the plain DebugActionVirtual, which here only sets icons and a description. Its
     * enabled state is always combined with the suite's debug availability.
     */
    private AbstractAction runWithDebugAction = DebugSupport.isDebugSupported() ?
            new DebugAction() :
            new DebugActionVirtual();
    private JTextArea descriptionArea;
    private PropertyHolderTable propertiesTable;
    private JInspectorPanel testCaseListInspectorPanel;
    /**
     * Runner of the latest run started from this panel, null until the first run. cancel,
     * beforeRun and CancelAction all check it for null before using it.
     */
    private WsdlTestSuiteRunner testSuiteRunner;
    private JXToolBar toolBar;
    private JPanel progressPanel;
    /**
     * Assigned only after buildDesktopPanelUI has returned, as are runsProvider, diffTool and
     * viewFactory, so code reached while the UI is being built sees these fields as null.
     */
    private ReadyApiEventBus eventBus;
    private LatestRunsProvider runsProvider;
    private TestRunDiffTool diffTool;
    private TagDropDownSelector tagDropDownSelector;
    private ListCheckModel tagListCheckModel;
    private JLabel testCaseCountLabel;
    /**
     * Set by TagFilterModifierButton; applyFilter passes its negation to the suite's setFilter.
     */
    private boolean filterModifier;
    /**
     * Chooses between matching test cases that carry every checked tag (true) and matching those
     * that carry any of them. It starts true and TestCaseTagComboBox replaces it from its action
     * command.
     */
    private boolean needAllTags = true;
    private SchemaVersionChecker versionChecker;
    private RoundedButton removeTestCaseButton;
    private TestCaseTargetProvider testCaseTargetProvider;
    private CallToActionPanelHelper callToActionPanelHelper;
    private Action defaultAction;
    private TestCaseListPropertyChangeListener testCaseListPropertyChangeListener;
    private SwingActionDelegate<WsdlTestCase> removeActionDelegate;
    private JComponent coverageTab;
    private SoapUIProViewFactory viewFactory;
    private TestRunViews testRunViews;
    private JLabel tagFilter;

    public ProWsdlTestSuiteDesktopPanel(WsdlTestSuite testSuite, ReadyApiEventBus eventBus, LatestRunsProvider runsProvider, TestRunDiffTool diffTool,
            SchemaVersionChecker versionChecker, SoapUIProViewFactory viewFactory, ModelItemReportProvider modelItemReportProvider) {
        super(testSuite);

        // Debug starts enabled only if the suite reports a debuggable step;
        // testStepPropertyChanged evaluates this again whenever such a step changes.
        runWithDebugAction.setEnabled(getModelItem().isDebugActionAvailable());

        this.versionChecker = versionChecker;
        // Created before the UI is built, so its log, compare and history views are ready when the
        // tabs are added.
        testRunViews = viewFactory.createTestRunViews(testSuite, viewFactory);
        this.modelItemReportProvider = modelItemReportProvider;

        buildDesktopPanelUI();
        this.runsProvider = runsProvider;
        this.diffTool = diffTool;
        this.eventBus = eventBus;
        this.viewFactory = viewFactory;
        // Registration comes after buildDesktopPanelUI because the handlers and listeners touch
        // progressBar, testCaseList and the tag model, which only exist once the UI is built.
        eventBus.register(this);
        testSuite.addTestSuiteListener(testSuiteListener);
        testSuite.addTestSuiteRunListener(testSuiteRunListener);
        testSuite.getProject().addProjectTagListener(projectTagListener);
    }

    @Handler
    public void testStepPropertyChanged(DebuggableTestStepUpdateMessage message) {
        runWithDebugAction.setEnabled(getModelItem().isDebugActionAvailable());
    }

    @Override
    protected void buildDesktopPanelUI() {
        buildTabs();
        // The panel opens on the Description inspector only when the suite has a non-blank
        // description and the show-descriptions setting is on; otherwise the inspector panel keeps
        // its default selection.
        if (StringUtils.hasContent(getModelItem().getDescription())
                && getModelItem().getSettings().getBoolean(UISettings.SHOW_DESCRIPTIONS)) {
            testCaseListInspectorPanel.setCurrentInspector("Description");
        }
        super.buildDesktopPanelUI();
        // Preferred size of 500 by 500 pixels, set after the superclass has laid out its content.
        setPreferredSize(new Dimension(500, 500));
    }

    private void buildTabs() {
        JLabel helpLink = UISupport.createLabelLink("/soapui/managing/index.html", messages.get("ProWsdlTestSuiteDesktopPanel.Form.LearnAbout"));
        // The test-case list and its toolbar form the main component of the inspector panel, with
        // a help link beside it; addEditorTabs then hangs the description, properties and script
        // inspectors on the same panel.
        testCaseListInspectorPanel = JInspectorPanelFactory.build(buildTestCaseList(getModelItem()), helpLink);
        addEditorTabs(testCaseListInspectorPanel);
        // When coverage is unavailable buildCoveragePanel returns a JLabel or a JButton, both
        // JComponents, so the cast holds in those cases too.
        coverageTab = (JComponent) buildCoveragePanel();
    }

    @Override
    public JXToolBar getToolBar() {
        return toolBar;
    }

    protected JComponent buildTestCaseList(WsdlTestSuite testSuite) {
        testCaseList = new JTestSuiteTestCaseList(testSuite);
        // The listener is kept in a field so onClose can remove this same instance from the list.
        testCaseListPropertyChangeListener = new TestCaseListPropertyChangeListener();
        testCaseList.addPropertyChangeListener(testCaseListPropertyChangeListener);

        JPanel p = new JPanel(new BorderLayout());
        // buildTestCaseListToolbar must run before the call-to-action helper below is created,
        // because it is what assigns defaultAction, the add-test-case delegate that the helper
        // offers on an empty suite.
        p.add(buildTestCaseListToolbar(), BorderLayout.NORTH);
        CommonJScrollPane testCaseListPane = new CommonJScrollPane(testCaseList);
        callToActionPanelHelper = new CallToActionPanelHelper(
                messages.get("ProWsdlTestSuiteDesktopPanel.CTA.Text"), defaultAction,
                messages.get("ProWsdlTestSuiteDesktopPanel.CTA.ButtonText"), testCaseListPane);
        // Chooses the start state before the helper's component is added, so a suite without test
        // cases opens on the prompt, not on an empty list.
        updateCTAState();
        p.add(callToActionPanelHelper.getComponent(), BorderLayout.CENTER);

        return p;
    }

    private void updateCTAState() {
        // Uses the total test-case count, not the filtered one. A tag filter that hides every test
        // case therefore still shows the (empty) list rather than the call to action.
        callToActionPanelHelper.showContentPanel(getModelItem().getTestCaseCount() > 0);
    }

    private Component buildTestCaseListToolbar() {
        // The sixth column grows and fills; it receives the test-case count label, the sixth
        // component added, so the spare width pushes the tag-filter controls after it to the
        // right. The add and remove buttons sit 3 pixels apart.
        JPanel toolbarPanel = new JPanel(new MigLayout("", "[]3[][][][][grow, fill][]3[]", "min!"));
        toolbarPanel.setBorder(BorderFactory.createEmptyBorder());
        toolbarPanel.setBackground(GlobalStyles.Toolbar.ENABLED_COLOR);
        toolbarPanel.setName("toolbar");

        RoundedButton newTestCaseButton = new RoundedButton();
        // The add delegate targets the suite itself; the same delegate serves as defaultAction for
        // the empty-suite prompt.
        defaultAction = SwingActionDelegate.createDelegate(new AddNewTestCaseFromTestSuiteEditorAction(),
                getModelItem(), null, "/add.svg");
        newTestCaseButton.setAction(defaultAction);
        // The text set by the action is cleared so the button shows only its icon; the disabled
        // and rollover icons come from the same SVG in other states.
        newTestCaseButton.setText("");
        newTestCaseButton.setDisabledIcon(SVGCollectionManager.getOrCreateImage("/add.svg", SVGIconState.DISABLED));
        newTestCaseButton.setRolloverIcon(SVGCollectionManager.getOrCreateImage("/add.svg", SVGIconState.HOVERED));
        newTestCaseButton.setFocusable(true);
        UISupport.setFocusLineBorder(newTestCaseButton);

        removeTestCaseButton = new RoundedButton();
        testCaseTargetProvider = new TestCaseTargetProvider();
        // Created with no model item: the target comes from testCaseTargetProvider at action time,
        // so the button always acts on the current selection.
        removeActionDelegate = SwingActionDelegate.createDelegate(new DeleteTestCaseFromTestSuiteEditorAction(), null, null,  "/delete.svg");
        removeActionDelegate.setTargetProvider(testCaseTargetProvider);
        removeTestCaseButton.setAction(removeActionDelegate);
        removeTestCaseButton.setText("");
        removeTestCaseButton.setDisabledIcon(SVGCollectionManager.getOrCreateImage("/delete.svg", SVGIconState.DISABLED));
        removeTestCaseButton.setRolloverIcon(SVGCollectionManager.getOrCreateImage("/delete.svg", SVGIconState.HOVERED));
        // Starts disabled because nothing is selected yet; TestCaseListPropertyChangeListener
        // enables it once a test case is selected.
        removeTestCaseButton.setEnabled(false);

        toolbarPanel.add(newTestCaseButton);
        toolbarPanel.add(removeTestCaseButton);

        toolbarPanel.add(createVerticalSeparator());

        tagDropDownSelector = new TagDropDownSelector();
        // InternalTagSelectorListener turns picks and removals in this drop-down into tag changes
        // on the selected test case and updates the filter list.
        tagDropDownSelector.setTagSelectorListener(new InternalTagSelectorListener());
        tagDropDownSelector.setIcon(SVGCollectionManager.getOrCreateImage("/tag.svg", SVGIconState.DEFAULT));
        tagDropDownSelector.setDisabledIcon(SVGCollectionManager.getOrCreateImage("/tag.svg", SVGIconState.DISABLED));
        tagDropDownSelector.setRolloverIcon(SVGCollectionManager.getOrCreateImage("/tag.svg", SVGIconState.HOVERED));
        // The selector edits the tags of the selected test case, so it is only enabled while one
        // is selected; the selection listener keeps this in step.
        tagDropDownSelector.setEnabled(testCaseList.getSelectedTestCase() != null);
        tagDropDownSelector.setToolTipText(messages.get("ProWsdlTestSuiteDesktopPanel.Tags.Selector.Tooltip"));
        toolbarPanel.add(tagDropDownSelector);
        tagDropDownSelector.setFocusable(true);
        UISupport.setFocusLineBorder(tagDropDownSelector);

        toolbarPanel.add(createVerticalSeparator());

        testCaseCountLabel = new JLabel();
        // updateTestCaseCount reads testCaseList, which buildTestCaseList created before it built
        // this toolbar.
        updateTestCaseCount();
        toolbarPanel.add(testCaseCountLabel);

        toolbarPanel.add(new TagFilterModifierButton(), "align right");
        tagFilter = new JLabel(messages.get("SingleRequestTestCase.TagList.Label.Name"));
        toolbarPanel.add(tagFilter, "align right");
        toolbarPanel.add(buildTagFilter(), "align right");

        // Only children that are JButtons get the borderless focus style here; other children keep
        // the focus border set on them earlier.
        Arrays.stream(toolbarPanel.getComponents()).forEach(item -> {

            if (item instanceof JButton) {
                JButton button = (JButton) item;
                button.setFocusable(true);
                UISupport.setFocusOnBorderLessButton(button);
            }
        });

        return toolbarPanel;
    }

    public Component createVerticalSeparator() {
        // A one-pixel-wide panel filled with the default border colour, 16 pixels tall by
        // preference and at most 30.
        JPanel separator = new JPanel();
        separator.setBackground(GlobalStyles.defaultBorderColor());
        separator.setMaximumSize(new Dimension(1, 30));
        separator.setPreferredSize(new Dimension(1, 16));

        return separator;
    }

    private Component buildTagFilter() {
        // A 200 by 24 pixel combo box of checkable tag names with an embedded batch-selection
        // link.
        TestCaseTagComboBox tagComboBox = new TestCaseTagComboBox();
        tagComboBox.setPreferredSize(new Dimension(200, 24));
        EmbeddedComponent component = new EmbeddedComponent(new BatchSelection.Link());
        tagComboBox.setEmbeddedComponent(component);

        // tagListCheckModel is first assigned here; applyFilter returns early while it is still
        // null.
        tagListCheckModel = new SortedTagListCheckModel();
        // Every check and every uncheck re-applies the filter at once, so the list follows each
        // toggle without a separate apply step.
        tagListCheckModel.addListCheckListener(new ListCheckListener() {
            @Override
            public void removeCheck(ListEvent listEvent) {
                applyFilter();
            }

            @Override
            public void addCheck(ListEvent listEvent) {
                applyFilter();
            }
        });

        tagComboBox.setModel(tagListCheckModel);
        // Filled from the tags the suite's test cases use. On this first build nothing is checked
        // yet, so updateTagComboBox adds no checks.
        updateTagComboBox();

        return tagComboBox;
    }

    public void runModelItem(boolean debugScripts) {
        // Marks the panel's lazy initializer as needing initialization and announces the start
        // before the run begins.
        getInitializer().needInitialize();
        UISupport.notifyOfTestStarted(getModelItem());

        runTestSuite(debugScripts);

        // The runner is flagged as started from the GUI only if one exists and is still running
        // once run has returned; a run that has already ended or never started is left unflagged.
        if (testSuiteRunner != null && testSuiteRunner.isRunning()) {
            testSuiteRunner.setStartedFromGui(true);
        }
    }

    public void cancel() {
        // Cancels with a null reason. Nothing happens when no run was started from this panel or
        // the last one has finished.
        if (testSuiteRunner != null && testSuiteRunner.isRunning())
            testSuiteRunner.cancel(null);
    }

    protected void runTestSuite(boolean debugScripts) {
        StringToObjectMap properties = new StringToObjectMap();

        // System information is added to the run properties only when the suite asks for system
        // headers.
        if (getModelItem().getAddSystemHeaders()) {
            addSystemInfoTo(properties);
        }

        // RunWithCoverage=true is set only when the coverage panel exists and coverage is switched
        // on in it; CoverageTestRunListener makes the same check before collecting.
        if (coveragePanel != null && coveragePanel.isCoverageEnabled()) {
            properties.put("RunWithCoverage", Boolean.TRUE);
        }

        // Idle cached HTTP clients are dropped before each run starts.
        HttpClientSupport.clearIdleCashedClients();
        // The new runner replaces the previous one, so cancel and CancelAction act on the latest
        // run started here. Script debugging is on only for runs that come from debugTestSuite.
        testSuiteRunner = getModelItem().run(properties, true, debugScripts);
    }

    protected Component buildToolbar() {
        // If the test monitor already lists this suite as running, cancel starts enabled and run
        // and debug disabled; otherwise it is the other way round.
        if (ApplicationEnvironment.getTestMonitor().hasRunningTestModelItem(getModelItem().getId())) {
            cancelAction.setEnabled(true);
            setRunAndDebugActionEnabled(false);
        } else {
            cancelAction.setEnabled(false);
            setRunAndDebugActionEnabled(true);
        }

        toolBar = UISupport.createToolbar();
        addToolbarActions(toolBar);
        toolBar.addGlue();
        // The help button opens the suite's online help page and records the click in analytics.
        JButton showHelp = UISupport.createToolbarButton(new ShowOnlineHelpAction("/soapui/ui/suite.html"));
        showHelp.addActionListener(e -> Analytics.trackAction(ReadyApiActions.SHOW_HELP, "Source", "TestSuiteDesktopPanel"));
        toolBar.add(showHelp);
        showHelp.setFocusable(true);
        UISupport.setFocusLineBorder(showHelp);

        WsdlTestSuite testSuite = getModelItem();
        // The progress bar starts with the total test-case count as its maximum; beforeRun resets
        // the maximum to the enabled count at each run.
        progressBar = new ProgressBarTestSuiteAdapterSuitePanel(0, getModelItem().getTestCaseCount(), testSuite);
        progressPanel = UISupport.createPlainProgressBarPanel(progressBar, 0);
        // The toolbar keeps its natural width and the progress panel takes the rest of the row, 8
        // pixels to its right.
        JPanel toolBarPanel = new JPanel(new MigLayout("", "0[]8[grow, fill]0", "0[center]0"));
        toolBarPanel.add(toolBar);
        toolBarPanel.add(progressPanel);
        return toolBarPanel;
    }

    private void setRunAndDebugActionEnabled(boolean enabled) {
        // Run follows the flag directly, while debug needs both the flag and a debuggable step:
        // enabled=true with no debuggable step leaves debug off.
        runAction.setEnabled(enabled);
        runWithDebugAction.setEnabled(enabled && getModelItem().isDebugActionAvailable());
    }

    protected void addTabs() {
        // The first argument of each call is the tab's name, the string that handleTabSelection
        // later receives.
        addTabView(TESTCASES_VIEW, testCaseListInspectorPanel.getComponent());
        addTabView("Transaction Log", testRunViews.getTransactionLogView());
        addTabView("Compare", testRunViews.getCompareView());
        addTabView("History", testRunViews.getHistoryView());
        addTabView(COVERAGE_VIEW, coverageTab);
    }

    @Override
    public void showTransactionLog(TestRun testRun, ModelItem modelItem) {
        // Loads the run into the shared views but switches to the Compare tab;
        // showSingleTransactionLog loads the same way and switches to Transaction Log instead.
        testRunViews.showTransactionLog(testRun, modelItem);
        showView("Compare");
    }

    public void showSingleTransactionLog(TestRun testRun, ModelItem modelItem) {
        testRunViews.showTransactionLog(testRun, modelItem);
        showView("Transaction Log");
    }

    public JPanel getProgressPanel() {
        return progressPanel;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    protected void addInspectors(JInspectorPanel panel, String name, GroovyEditorModel scriptSetupModel, String setupHelpUrl,
            GroovyEditorModel scriptTearDownModel, String tearHelpUrl) {
        // Both script editors are lazy: each GroovyEditorComponent is built only when its
        // inspector is first shown, and it gets a get-data menu item tied to this suite. onClose
        // releases an editor only if it was initialized.
        setupGroovyEditor = new LazyInitialization() {
            protected Object initialize() {
                GroovyEditorComponent editor = new GroovyEditorComponent(scriptSetupModel, setupHelpUrl);
                PropertyExpansionUI.addGetDataMenuItem(editor.getEditor(), ProWsdlTestSuiteDesktopPanel.this.getModelItem());
                return editor;
            }
        };
        // Setup takes its title from the message bundle, while teardown uses the literal TearDown
        // Script; both descriptions format the given name into a bundle string.
        panel.addLazyInspector(new GroovyEditorInspector(setupGroovyEditor, messaes.get("KeySensitiveModelItemTabViewDesktopPanel.Setup.Groovy.Editor.Title"), String.format(messaes.get("KeySensitiveModelItemTabViewDesktopPanel.Setup.Groovy.Editor.Description"), name)));
        this.tearDownGroovyEditor = new LazyInitialization() {
            protected Object initialize() {
                GroovyEditorComponent editor = new GroovyEditorComponent(scriptTearDownModel, tearHelpUrl);
                PropertyExpansionUI.addGetDataMenuItem(editor.getEditor(), ProWsdlTestSuiteDesktopPanel.this.getModelItem());
                return editor;
            }
        };
        panel.addLazyInspector(new GroovyEditorInspector(tearDownGroovyEditor, "TearDown Script",
                String.format(messaes.get("KeySensitiveModelItemTabViewDesktopPanel.TearDown.Groovy.Editor.Description"), name)));
    }

    protected void afterRun(WsdlTestSuiteRunner testSuiteRunner) {
        // Returns the panel to its idle state. This mirrors beforeRun, which disabled the same
        // controls and attached the coverage listener removed below.
        setRunAndDebugActionEnabled(true);
        cancelAction.setEnabled(false);
        testCaseList.setEnabled(true);
        // Reads the status from the runner that was passed in rather than from the field, so it
        // describes the run that just ended.
        TestRunner.Status testStatus = testSuiteRunner.getStatus();
        progressBar.setFinalStatus(testStatus);
        if (coveragePanel != null) {
            coveragePanel.update();
            // The coverage panel is refreshed with the data collected during the run, then the
            // collector is removed from each test case now in the suite.
            for (TestCase testCase : getModelItem().getTestCaseList()) {
                testCase.removeTestRunListener(coverageTestRunListener);
            }
        }
        exportReportButton.setEnabled(true);
    }

    protected void beforeRun() {
        setRunAndDebugActionEnabled(false);
        // Cancel is enabled only if testSuiteRunner is already set at the moment the run listener
        // calls this.
        cancelAction.setEnabled(testSuiteRunner != null);
        testCaseList.setEnabled(false);
        progressBar.setPassedUI();
        exportReportButton.setEnabled(false);
        if (coverage != null) {
            // Coverage from the previous run is discarded and the collector is attached to each
            // test case present now; a test case added during the run gets no collector.
            coverage.clear();
            for (TestCase testCase : getModelItem().getTestCaseList()) {
                testCase.addTestRunListener(coverageTestRunListener);
            }
        }
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // Releases in turn the report, the toolbar button, coverage, the report editor and tables,
        // the inspectors, any lazily built script editors, the delete delegate and the run views.
        modelItemReportProvider.releaseReport(getModelItem());
        if (Objects.nonNull(exportReportButton)) {
            UISupport.unregisterToolbarButton(exportReportButton);
        }
        if (coveragePanel != null) {
            coveragePanel.release();
        }
        if (coverage != null) {
            coverage.release();
        }
        if (reportScriptGroovyEditor != null) {
            reportScriptGroovyEditor.release();
        }
        if (reportParametersTable != null) {
            reportParametersTable.release();
        }
        if (propertiesTable != null) {
            propertiesTable.release();
        }
        if (testCaseListInspectorPanel != null) {
            testCaseListInspectorPanel.release();
        }
        // Lazy editors are released only if they were initialized, so closing never builds an
        // editor just to release it.
        if (setupGroovyEditor != null && setupGroovyEditor.isInitialized()) {
            ((GroovyEditorComponent) setupGroovyEditor.get()).getEditor().release();
        }
        if (tearDownGroovyEditor != null && tearDownGroovyEditor.isInitialized()) {
            ((GroovyEditorComponent) tearDownGroovyEditor.get()).getEditor().release();
        }
        if (removeActionDelegate != null) {
            removeActionDelegate.release();
        }
        if (testRunViews != null) {
            testRunViews.release();
        }
        // The tag filter is held on the suite model, so it is reset here; otherwise the suite
        // would stay filtered after the panel closes.
        getModelItem().resetFilter();
        getModelItem().removeTestSuiteRunListener(testSuiteRunListener);
        getModelItem().removeTestSuiteListener(testSuiteListener);
        // Removes all listeners registered in the constructor and buildTestCaseList, then leaves
        // the event bus, so a closed panel gets no further events.
        getModelItem().getProject().removeProjectTagListener(projectTagListener);
        tagDropDownSelector.release();
        testCaseList.removePropertyChangeListener(testCaseListPropertyChangeListener);
        testCaseList.release();
        eventBus.unregister(this);
        return super.release();
    }

    protected void addEditorTabs(JInspectorPanel inspectorPanel) {
        // Description is built eagerly because descriptionArea has to exist to be passed as the
        // inspector's focus component; properties, scripts and report parameters are lazy and
        // build on first display.
        inspectorPanel.addInspector(new JFocusableComponentInspector(buildDescriptionPanel(), descriptionArea, "Description",
                "Description for this Test Suite", true));
        inspectorPanel.addLazyInspector(new LazyComponentInspector(new LazyInitialization() {
            @Override
            protected Object initialize() {
                return buildPropertiesPanel();
            }
        }, "Properties", "Test Suite level properties", true));
        addInspectors(inspectorPanel, "Test Suite", new SetupScriptGroovyEditorModel(),
                "/soapui/scripts.html#setup-tear-down", new TearDownScriptGroovyEditorModel(),
                "/soapui/scripts.html#setup-tear-down");
        inspectorPanel
                .addLazyInspector(new GroovyEditorInspector(new LazyInitialization<GroovyEditorComponent>() {
                    @Override
                    protected GroovyEditorComponent initialize() {
                        return buildReportScriptPanel();
                    }
                }, WsdlTestSuitePro.REPORT_SCRIPT_NAME, "Script to run when generating Test Suite reports"));
        inspectorPanel
                .addLazyInspector(new LazyComponentInspector<JComponent>(new LazyInitialization<JComponent>() {
                    @Override
                    protected JComponent initialize() {
                        return buildReportParametersPanel();
                    }
                }, "Report Parameters", "Report properties", true));
    }

    private JComponent buildPropertiesPanel() {
        JPanel panel = new JPanel(new BorderLayout());

        // Sets propertiesTable as a side effect so onClose can release it; the field stays null if
        // the Properties inspector was never opened.
        propertiesTable = createPropertyHolderTable();
        panel.add(propertiesTable, BorderLayout.CENTER);

        return panel;
    }

    protected PropertyHolderTable createPropertyHolderTable() {
        // Overridable factory; the cast requires the suite model to be a TestPropertyHolder.
        return new PropertyHolderTable((TestPropertyHolder) getModelItem());
    }

    private JPanel buildDescriptionPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        descriptionArea = new JUndoableTextArea(getModelItem().getDescription());
        // Every document change writes the whole text back to the suite, so the model follows each
        // keystroke instead of waiting for focus loss.
        descriptionArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                getModelItem().setDescription(descriptionArea.getText());
            }
        });
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(new CommonJScrollPane(descriptionArea), BorderLayout.CENTER);

        UISupport.addTitledBorder(panel, messages.get("ProWsdlTestSuiteDesktopPanel.TestSuiteDescription.Title"));
        return panel;
    }

    private JComponent buildReportParametersPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        // Requires the suite to be a WsdlTestSuitePro; the cast runs when the Report Parameters
        // inspector is first opened, and the table is kept for release in onClose.
        reportParametersTable = new PropertyHolderTable(((WsdlTestSuitePro) getModelItem()).getReportParameters());
        panel.add(new CommonJScrollPane(reportParametersTable), BorderLayout.CENTER);
        return panel;
    }

    private GroovyEditorComponent buildReportScriptPanel() {
        // The editor is kept in a field so onClose can release it; it is built only when the
        // report-script inspector is first opened.
        reportScriptGroovyEditor = new GroovyEditorComponent(new ReportScriptGroovyEditorModel(),
                "/soapui/scripts.html#report");
        PropertyExpansionUI.addGetDataMenuItem(reportScriptGroovyEditor.getEditor(), getModelItem());
        return reportScriptGroovyEditor;
    }

    private Component buildCoveragePanel() {
        // Three outcomes: with a valid license, a coverage panel backed by a new ProjectCoverage
        // together with its run listener; if that setup throws, the error is logged and a text
        // label is shown; without a license, a button offering the missing-license action.
        if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)) {
            CoverageConfig coverageConfig = new CoverageConfig(getModelItem());
            try {
                coverage = new ProjectCoverage(((WsdlTestSuite) getModelItem()).getProject(),
                        coverageConfig, true);
                coveragePanel = new EnableableCoveragePanel(null, coverage, true, "/testing/coverage/index.html",
                        "TestSuite");
                coveragePanel.showAssertionTable();

                coverageTestRunListener = new CoverageTestRunListener();

                return coveragePanel;
            } catch (Exception e) {
                Logging.logError(e, "Couldn't initialize coverage functionality in Test Suite panel");
                // Both fields are reset so runTestSuite, beforeRun, afterRun and onClose skip
                // coverage instead of using a half-built instance.
                coverage = null;
                coveragePanel = null;

                return new JLabel("Failed to create Coverage Panel");
            }
        } else {
            return new JButton(EnterMissingLicenseAction.getInstance());
        }
    }

    protected void addToolbarActions(JXToolBar toolbar) {
        ModelItemReport testSuiteReport = modelItemReportProvider.getReport(getModelItem());
        // The export button is created first but added last, after a related gap, at the end of
        // the toolbar.
        exportReportButton = UISupport.createToolbarButton(new CreateReportAction(testSuiteReport, LicensedModule.SoapUIPro));
        exportReportButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Analytics.trackAction(ReadyApiActions.OPEN_REPORT_DIALOG_SOAP, "Source", "TestSuiteDesktopPanel");
            }
        });
        JButton runButton = UISupport.createToolbarButton(runAction);
        toolbar.add(runButton);

        // The debug button is created with the suite's current debug availability as well as the
        // action.
        JButton debugButton = UISupport.createToolbarButton(runWithDebugAction, getModelItem().isDebugActionAvailable());
        JButton cancelButton = UISupport.createToolbarButton(cancelAction);
        toolbar.add(debugButton);
        toolbar.add(cancelButton);
        runButton.setFocusable(true);
        debugButton.setFocusable(true);
        cancelButton.setFocusable(true);
        UISupport.setFocusLineBorder(runButton);
        UISupport.setFocusLineBorder(debugButton);
        UISupport.setFocusLineBorder(cancelButton);

        // The group makes the two mode toggles mutually exclusive; each click writes the run type
        // to the suite at once and records it in analytics.
        ButtonGroup buttonGroup = new ButtonGroup();

        JToggleButton sequentialButton = new JToggleButton(
                SVGCollectionManager.getOrCreateImage("/sequential.svg", SVGIconState.DEFAULT), true);
        sequentialButton.setSelectedIcon(SVGCollectionManager.getOrCreateImage("/sequence_selected.svg", SVGIconState.DEFAULT));
        sequentialButton.setContentAreaFilled(false);
        sequentialButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        sequentialButton.setToolTipText(messages.get("ProWsdlTestSuiteDesktopPanel.SequentialButton.ToolTip"));
        sequentialButton.setSelected(getModelItem().getRunType() == TestSuiteRunType.SEQUENTIAL);
        sequentialButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getModelItem().setRunType(TestSuiteRunType.SEQUENTIAL);
                Analytics.trackAction(ReadyApiActions.SET_SEQUENTIAL_RUN_MODE, "Source", "TestSuiteDesktopPanel");
            }
        });
        buttonGroup.add(sequentialButton);

        JToggleButton parallellButton = new JToggleButton(
                SVGCollectionManager.getOrCreateImage("/parallel.svg", SVGIconState.DEFAULT));
        parallellButton.setSelectedIcon(SVGCollectionManager.getOrCreateImage("/parallel_selected.svg", SVGIconState.DEFAULT));
        parallellButton.setContentAreaFilled(false);
        parallellButton.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        parallellButton.setToolTipText(messages.get("ProWsdlTestSuiteDesktopPanel.ParallelButton.ToolTip"));
        parallellButton.setSelected(getModelItem().getRunType() == TestSuiteRunType.PARALLEL);
        parallellButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getModelItem().setRunType(TestSuiteRunType.PARALLEL);
                Analytics.trackAction(ReadyApiActions.SET_PARALLEL_RUN_MODE, "Source", "TestSuiteDesktopPanel");
            }
        });
        buttonGroup.add(parallellButton);
        sequentialButton.setFocusable(true);
        parallellButton.setFocusable(true);
        UISupport.setFocusLineBorder(sequentialButton);
        UISupport.setFocusLineBorder(parallellButton);
        toolbar.add(sequentialButton);
        toolbar.add(parallellButton);

        // This delegate is looked up by action id rather than class; setParam passes the load-test
        // analytics constant through the action mapping.
        SwingActionDelegate actionDelegate = SwingActionDelegate.createDelegate(
                "GenerateLoadUITestsTestSuiteAction", getModelItem(), null, "/load_test.svg");
        actionDelegate.getMapping().setParam(ReadyApiActions.CREATE_LOAD_TEST_FROM_TEST_TOOLBAR);
        JButton actionDelegateButton = UISupport.createToolbarButton(actionDelegate);
        toolbar.add(actionDelegateButton);
        UISupport.setFocusLineBorder(actionDelegateButton);

        toolbar.addRelatedGap();
        toolbar.add(exportReportButton);
        UISupport.setFocusLineBorder(exportReportButton);
    }

    protected void renameModelItem() {
        // Rename and clone are handed to actions in the registry, looked up by id, with the suite
        // as target and a null parameter.
        Registries.getActionRegistry().performAction("RenameTestSuiteAction", getModelItem(), null);
    }

    protected void cloneModelItem() {
        Registries.getActionRegistry().performAction("CloneTestSuiteAction", getModelItem(), null);
    }

    /**
     * Binds the editor to the suite's teardown script. Its run action runs the script against a
     * MockTestSuiteRunner's context, so it can be tried without a real suite run, and it shows any
     * exception in an error dialog.
     */
    private class TearDownScriptGroovyEditorModel extends ScriptGroovyEditorModel {
        public TearDownScriptGroovyEditorModel() {
            super("TearDown");
        }

        public String getScript() {
            return ((WsdlTestSuite) getModelItem()).getTearDownScript();
        }

        public void setScript(String text) {
            ((WsdlTestSuite) getModelItem()).setTearDownScript(text);
        }

        public Action createRunAction() {
            return new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        MockTestSuiteRunner mockRunner = new MockTestSuiteRunner((WsdlTestSuite) getModelItem());
                        ((WsdlTestSuite) getModelItem()).runTearDownScript(mockRunner.getRunContext(), mockRunner);
                    } catch (Exception e1) {
                        UISupport.showErrorMessage(e1);
                    }
                }
            };
        }
    }

    private final class InternalTestSuiteListener extends TestSuiteListenerAdapter {
        /**
         * Adding or removing a test case re-enables run and debug, rebuilds the tag list (tags are
         * collected from test cases), and toggles between the list and the empty-suite prompt.
         */
        public void testCaseAdded(TestCase testCase) {
            setRunAndDebugActionEnabled(true);
            updateTagComboBox();
            updateCTAState();
        }

        @Override
        public void testCaseRemoved(TestCase testCase) {
            setRunAndDebugActionEnabled(true);
            updateTagComboBox();
            updateCTAState();
        }
    }

    private class RunAction extends AbstractAction {
        public RunAction() {
            SVGIconUtils.setStateImagesToAction(this, "/start.svg");
            putValue(SHORT_DESCRIPTION, messages.get("ProWsdlTestSuiteDesktopPanel.RunAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            // A run is refused while a script debug session is active, only when the platform
            // supports debugging.
            if (DebugSupport.isDebugSupported() && AbstractScriptDebugger.isDebugStarted()) {
                UISupport.showInfoMessage(
                        messages.get("ProWsdlTestSuiteDesktopPanel.DebugAlreadyRunning.RunMessage"),
                        messages.get("ProWsdlTestSuiteDesktopPanel.DebugAlreadyRunning.Title"));
                return;
            }

            // Stops without running when the dependency check blocks the suite.
            if (ServiceVDependencyChecker.blockedByServiceVConfig(getModelItem())) {
                return;
            }
            RunDesktopPanelParam param = RunDesktopPanelParam.getInstance();
            // Marks the shared run parameter as a suite run rather than a test-case run, and
            // clears the shared JUnit report holder before starting.
            param.setRunTestCase(false);
            JUnitReportHolder.getInstance().clear();
            runModelItem(false);
            // Records the run type twice, once as is and once capitalized, with the debugger
            // marked off.
            Analytics.trackAction(ReadyApiActions.RUN_TEST_SUITE, "Type",
                    getModelItem().getRunType().name(), "GroovyDebugger", "Off",
                    "RunParallelMode",
                    StringUtils.capitalize(getModelItem().getRunType().name()));
        }
    }

    private class DebugActionVirtual extends DebugSupport.DebugActionVirtual {
        public DebugActionVirtual() {
            super("/bug.svg", messages.get("ProWsdlTestSuiteDesktopPanel.DebugAction.Description"));
            // Rollover and disabled icons are added as action values; icon and description go to
            // the superclass.
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/bug.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/bug.svg", SVGIconState.DISABLED));
        }
    }

    private class DebugAction extends DebugActionVirtual {
        private DebugAction() {
        }

        public void actionPerformed(ActionEvent e) {
            // Three checks, each ending in an info message: no debug session may already be
            // active, the suite must not be in parallel mode, and the project's script language
            // must support debugging. Only then is debugTestSuite called.
            if (AbstractScriptDebugger.isDebugStarted()) {
                UISupport.showInfoMessage(
                        messages.get("ProWsdlTestSuiteDesktopPanel.DebugAlreadyRunning.DebugMessage"),
                        messages.get("ProWsdlTestSuiteDesktopPanel.DebugAlreadyRunning.Title"));
                return;
            }

            if (getModelItem().getRunType() == TestSuiteRunType.PARALLEL) {
                UISupport.showInfoMessage(
                        messages.get("ProWsdlTestSuiteDesktopPanel.CannotDebugInParallel.Message"),
                        messages.get("ProWsdlTestSuiteDesktopPanel.CannotDebugInParallel.Title"));
                return;
            }

            if (!AbstractScriptDebugger.isLanguageSupported(getModelItem().getProject())) {
                UISupport.showInfoMessage(
                        messages.get("ProWsdlTestSuiteDesktopPanel.LanguageNotSupported.Message"),
                        messages.get("ProWsdlTestSuiteDesktopPanel.LanguageNotSupported.Title"));
                return;
            }

            debugTestSuite();
        }
    }

    public void debugTestSuite() {
        // The license check comes first and, when no valid license is present, shows a message and
        // prompts for one; the dependency check and the run only follow if the check lets it
        // proceed.
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);
        if (licenseChecker.canProceed(licenseSpec)) {

            if (ServiceVDependencyChecker.blockedByServiceVConfig(getModelItem())) {
                return;
            }

            RunDesktopPanelParam param = RunDesktopPanelParam.getInstance();
            param.setRunTestCase(false);

            // Runs with script debugging on; analytics records the debugger as on and the run mode
            // capitalized.
            runModelItem(true);
            Analytics.trackAction(ReadyApiActions.RUN_TEST_SUITE, "GroovyDebugger", "On", "RunParallelMode",
                    StringUtils.capitalize(((WsdlTestSuite) getModelItem()).getRunType().name()));
        }
    }

    private class CancelAction extends AbstractAction {
        public CancelAction() {
            putValue(SMALL_ICON, SVGCollectionManager.getOrCreateImage("/stop.svg", SVGIconState.DEFAULT));
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/stop.svg", SVGIconState.HOVERED));
            putValue("disabledIcon",
                    SVGCollectionManager.getOrCreateImage("/stop.svg", SVGIconState.DISABLED));
            putValue(SHORT_DESCRIPTION, messages.get("ProWsdlTestSuiteDesktopPanel.CancelAction.Description"));
        }

        public void actionPerformed(ActionEvent e) {
            // Cancels with a fixed reason only when a runner exists; analytics is recorded on
            // every click, even with no runner.
            if (testSuiteRunner != null) {
                testSuiteRunner.cancel("Cancelled from UI");
            }
            Analytics.trackAction(ReadyApiActions.STOP_TEST_SUITE_RUN);
        }
    }

    private final class CoverageTestRunListener extends TestRunListenerAdapter {
        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
            try {
                if (coverage != null && coveragePanel.isCoverageEnabled()) {
                    coverage.accumulateTestStep(result);
                }
            } catch (Exception e) {
                Logging.logError(e, "Couldn't collect coverage data");
            }
        }
    }

    private class ReportScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        /**
         * Registers the names available in the report script together with their type names:
         * virtRunner, log, report, params and testSuite. getRunAction returns null, so this editor
         * offers no run action.
         */
        public ReportScriptGroovyEditorModel() {
            super(ProWsdlTestSuiteDesktopPanel.this.getModelItem(), "Report");

            setKeywordType("virtRunner", "com.welvitro.bridge.servicev");
            setKeywordType("log", Logger.class.getName());
            setKeywordType("report", "com.eviware.soapui.reporting.reports.testsuite.WsdlTestSuiteReport");
            setKeywordType("params", StringToObjectMap.class.getName());
            setKeywordType("testSuite", WsdlTestSuite.class.getName());
        }

        public String getScript() {
            return ((WsdlTestSuitePro) getModelItem()).getOnReportScript();
        }

        public void setScript(String text) {
            ((WsdlTestSuitePro) getModelItem()).setOnReportScript(text);
        }

        public Action getRunAction() {
            return null;
        }
    }

    private abstract class ScriptGroovyEditorModel extends AbstractGroovyEditorModel {
        /**
         * Shared base of the setup and teardown editors: both declare the same five script names,
         * with runner and context typed as a suite runner and a suite run context.
         */
        public ScriptGroovyEditorModel(String title) {
            super(ProWsdlTestSuiteDesktopPanel.this.getModelItem(), title);

            setKeywordType("virtRunner", ReadyApiVirtRunner.class.getName());
            setKeywordType("log", Logger.class.getName());
            setKeywordType("runner", TestSuiteRunner.class.getName());
            setKeywordType("context", TestSuiteRunContext.class.getName());
            setKeywordType("testSuite", WsdlTestSuite.class.getName());
        }
    }

    private class SetupScriptGroovyEditorModel extends ScriptGroovyEditorModel {
        public SetupScriptGroovyEditorModel() {
            super("Setup");
        }

        public String getScript() {
            return ((WsdlTestSuite) getModelItem()).getSetupScript();
        }

        public void setScript(String text) {
            ((WsdlTestSuite) getModelItem()).setSetupScript(text);
        }

        /**
         * Same pattern as teardown: the setup script runs against a mock runner's context, and
         * errors appear in a dialog.
         */
        public Action createRunAction() {
            return new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        MockTestSuiteRunner mockRunner = new MockTestSuiteRunner((WsdlTestSuite) getModelItem());
                        ((WsdlTestSuite) getModelItem()).runSetupScript(mockRunner.getRunContext(), mockRunner);
                    } catch (Exception e1) {
                        UISupport.showErrorMessage(e1);
                    }
                }
            };
        }
    }

    /**
     * One instance serves as suite-run listener (registered on the suite) and as test-case run
     * listener (added to each test case in beforeTestCase, removed in afterTestCase), so it
     * receives suite, test-case and step events.
     */
    private class InternalTestSuiteRunListener extends TestRunListenerAdapter implements TestSuiteRunListener {
        /**
         * Number of test cases finished in the current run; drives the progress bar and is reset
         * to 0 in beforeRun.
         */
        private int finishCount;
        /**
         * Index of the next step result posted to the bus, starting at 1 and reset after each test
         * case. Test cases running at the same time all share this one counter.
         */
        private int stepCounter = 1;

        @Override
        public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
            // The panel's beforeRun runs first, and the list is reset before the progress bar is
            // set up.
            ProWsdlTestSuiteDesktopPanel.this.beforeRun();
            testCaseList.reset();

            // The maximum is the number of enabled test cases: with 5 test cases of which 2 are
            // disabled, the bar is full after 3 finish.
            progressBar.setMaximum(getModelItem().getEnabledTestCaseCount());
            progressBar.setValue(0);
            progressBar.setPlainText("");
            finishCount = 0;

            TestSuite suite = testRunner.getTestSuite();
            Date timeStamp = new Date();
            boolean isParallel = getModelItem().getRunType() == TestSuiteRunType.PARALLEL;
            // Posts the suite start with a timestamp text such as Test Suite [name] started at the
            // formatted time; the flag values differ from those in the per-test-case message in
            // beforeTestCase.
            eventBus.post(new TestRunStartedMessage(suite, "Test Suite [" + suite.getName() + "] started at "
                    + DateUtil.formatExtraFull(timeStamp), true, isParallel, true, getModelItem(), timeStamp.getTime()));
            progressBar.setPlainText("Running " + getModelItem().getName());
        }

        @Override
        public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
            // The panel state is restored before the end-of-run messages are posted.
            ProWsdlTestSuiteDesktopPanel.this.afterRun((WsdlTestSuiteRunner)testRunner);

            WsdlTestSuiteRunner wsdlRunner = (WsdlTestSuiteRunner) testRunner;
            String testSuiteName = testRunner.getTestRunnable().getName();
            TestSuite testSuite = wsdlRunner.getTestSuite();
            long timeTaken = wsdlRunner.getTimeTaken();
            // Cancelled and failed runs post a TestRunFailedMessage whose last flag is true for a
            // cancel and false for a failure; any other status posts a TestRunStoppedMessage that
            // carries the execution id.
            if (testRunner.getStatus() == TestRunner.Status.CANCELED) {
                eventBus.post(new TestRunFailedMessage("Test Suite [" + testSuiteName + "] canceled ["
                        + testRunner.getReason() + "], time taken = " + timeTaken, getModelItem(), testSuite, timeTaken, true));
            } else if (testRunner.getStatus() == TestRunner.Status.FAILED) {
                String msg = wsdlRunner.getReason();
                // The reason and the error are joined by a colon: reason Assertion failed and
                // error E give Assertion failed:E.
                if (wsdlRunner.getError() != null) {
                    if (msg != null) {
                        msg += ":";
                    }
                    msg += wsdlRunner.getError();
                }
                eventBus.post(new TestRunFailedMessage("Test Suite [" + testSuiteName + "] failed ["
                        + msg + "], time taken = " + timeTaken, getModelItem(), testSuite, timeTaken, false));
            } else {
                eventBus.post(new TestRunStoppedMessage("Test Suite [" + testSuiteName + "] finished with status ["
                        + testRunner.getStatus() + "], time taken = " + timeTaken, getModelItem(),
                        testRunner.getRunContext().getExecutionId(), testSuite, timeTaken));
            }

            // The comparison message is sent only when test history is enabled and the database
            // schema is compatible.
            if (TestHistory.isEnabled() && versionChecker.isCompatibleWithSchema()) {
                sendAfterTestRunMessage();
            }
        }

        private void sendAfterTestRunMessage() {
            // Diffs the latest recorded run of this suite against its baseline; the message's flag
            // tells receivers whether a baseline exists.
            TestSuiteRun latestRun = runsProvider.getLatestRun(getModelItem());
            TestSuiteRun baseline = runsProvider.getBaselineRun(getModelItem());
            List<ComparedTestStepResult> diffs = diffTool.produceDiff(latestRun, baseline);
            eventBus.post(new AfterTestRunMessage(getModelItem(), baseline != null, diffs, true));
        }

        @Override
        public void beforeTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase) {
            boolean isParallel = getModelItem().getRunType() == TestSuiteRunType.PARALLEL;
            // Sequential runs show Running and the test case's name, parallel runs show Starting
            // and the name.
            if (!isParallel) {
                progressBar.setPlainText("Running " + testCase.getName());
            } else {
                progressBar.setPlainText("Starting " + testCase.getName());
            }

            String testCaseName = testCase.getName();
            Date timeStamp = new Date();
            eventBus.post(new TestRunStartedMessage(testCase, "Test Case [" + testCaseName + "] started at "
                    + DateUtil.formatExtraFull(timeStamp), false, isParallel, isParallel, getModelItem(), timeStamp.getTime()));

            // Attached per test case so afterStep receives that case's steps; afterTestCase
            // detaches it again.
            testCase.addTestRunListener(this);
        }

        @Override
        public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner) {
            // Pre-increment: the first test case to finish sets the bar to 1.
            progressBar.setValue(++finishCount);

            WsdlTestCaseRunner wsdlRunner = (WsdlTestCaseRunner) testCaseRunner;
            String testCaseName = testCaseRunner.getTestCase().getName();
            TestCase testCase = wsdlRunner.getTestCase();
            long timeTaken = wsdlRunner.getTimeTaken();
            if (wsdlRunner.getStatus() == TestRunner.Status.CANCELED) {
                eventBus.post(new TestRunFailedMessage("Test Case [" + testCaseName + "] canceled ["
                        + wsdlRunner.getReason() + "], time taken = " + timeTaken, getModelItem(), testCase, timeTaken, true));
            } else if (wsdlRunner.getStatus() == TestRunner.Status.FAILED) {
                // Built the same way as the suite failure text, joining reason and error with a
                // colon.
                String msg = wsdlRunner.getReason();
                if (wsdlRunner.getError() != null) {
                    if (msg != null) {
                        msg += ":";
                    }
                    msg += wsdlRunner.getError();
                }
                eventBus.post(new TestRunFailedMessage("Test Case [" + testCaseName + "] failed [" + msg
                        + "], time taken = " + timeTaken, getModelItem(), testCase, timeTaken, false));
            } else {
                eventBus.post(new TestRunStoppedMessage("Test Case [" + testCaseName + "] finished with status ["
                        + wsdlRunner.getStatus() + "], time taken = " + timeTaken, getModelItem(),
                        ((WsdlTestRunContext) wsdlRunner.getRunContext()).getExecutionId(), testCase, timeTaken));
                // Only a test case that was neither cancelled nor failed also posts a neighbour
                // update.
                eventBus.post(new TestStepNeighborUpdateMessage(testCaseRunner.getTestCase(), getModelItem()));
            }
            testCaseRunner.getTestCase().removeTestRunListener(this);
            // Detaching and resetting the counter here means the next test case's steps are
            // numbered from 1 again.
            stepCounter = 1;
        }

        @Override
        public synchronized void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult stepResult) {
            // No step result is posted while the test monitor reports a load test or security test
            // running on the test case.
            if (ApplicationEnvironment.getTestMonitor().hasRunningLoadTest(testRunner.getTestCase())) {
                return;
            }
            if (ApplicationEnvironment.getTestMonitor().hasRunningSecurityTest(testRunner.getTestCase())) {
                return;
            }
            eventBus.post(new TestRunTestStepResultMessage(stepResult, getModelItem(), stepCounter));
            stepCounter++;
        }
    }

    @Handler
    public void onTestSuiteStopNotification(TestModelItemStoppedMessage message) {
        // Reacts only to stop notices whose id matches this suite, restoring run, debug and cancel
        // without waiting for afterRun.
        if (getModelItem().getId().equals(message.getModuleItemId())) {
            setRunAndDebugActionEnabled(true);
            cancelAction.setEnabled(false);
        }
    }

    private void updateTagComboBox() {
        // Rebuilds the filter list from the tags the suite's test cases actually use, not from
        // every project tag, and keeps the check on names that were checked before and are still
        // used. Example: smoke checked, test cases tagged smoke and db, gives a list of smoke and
        // db with smoke still checked.
        Set<String> tags = new HashSet<>();
        Set<String> checkedTags = new HashSet<>();
        for (WsdlTestCase testCase : getModelItem().getTestCaseList()) {
            Set<String> tagIds = testCase.getTagIds();
            if (tagIds.size() > 0) {
                WsdlProject project = testCase.getProject();
                for (String tagId : tagIds) {
                    String tagName = project.getTagById(tagId);
                    tags.add(tagName);
                    // The check state must be read here, before clear below wipes it.
                    if (tagListCheckModel.isChecked(tagName)) {
                        checkedTags.add(tagName);
                    }
                }
            }
        }
        tagListCheckModel.clear();
        // An empty set leaves the model empty, since nothing is added after clear.
        if (!tags.isEmpty()) {
            tagListCheckModel.addElement(tags.toArray());
            if (!checkedTags.isEmpty()) {
                tagListCheckModel.addCheck(checkedTags.toArray());
            }
        }
    }

    private void applyFilter() {
        // Guards calls made before buildTagFilter has created the model.
        if (tagListCheckModel == null) {
            return;
        }
        List<Object> checkedItems = tagListCheckModel.getCheckeds();
        WsdlTestSuite testSuite = getModelItem();
        // Checked names are mapped to project tag ids; with no checks, null is passed so no tag
        // filter applies. filterModifier goes in negated, and needAllTags chooses all-tags versus
        // any-tag matching.
        if (checkedItems.size() != 0) {
            Set<String> filter = new HashSet<>();
            for (Object tag : checkedItems) {
                filter.add(testSuite.getProject().getTagId(tag.toString()));
            }
            testSuite.setFilter(filter, !filterModifier, needAllTags);
        } else {
            testSuite.setFilter(null, !filterModifier, needAllTags);
        }
        // The list and count label are refreshed from the filtered suite after each change to the
        // filter.
        testCaseList.updateTestCaseList();
        updateTestCaseCount();

        Analytics.trackAction(ReadyApiActions.FILTER_BY_TAG,
                "Source", "TestSuiteDesktopPanel",
                "ContainingAlltags", Boolean.toString(needAllTags));
    }

    private void updateTestCaseCount() {
        int testCaseCount = getModelItem().getTestCaseCount();
        // The shown count is the number of child components in the list, one per displayed test
        // case.
        int shownTestCaseCount = testCaseList.getComponents().length;
        String labelText = messages.get("ProWsdlTestSuiteDesktopPanel.Label.TestCases");
        // Shows just the total when everything is shown, otherwise the shown count followed by the
        // total in brackets: 3 of 10 shown gives the label then 3 (10).
        if (shownTestCaseCount == testCaseCount) {
            testCaseCountLabel.setText(String.format("%s %d", labelText, testCaseCount));
        } else {
            testCaseCountLabel.setText(String.format("%s %d (%d)", labelText, shownTestCaseCount, testCaseCount));
        }
    }

    @Override
    protected void handleTabSelection(String viewName) {
        super.handleTabSelection(viewName);
        // The superclass handles the switch first; the run views are then told the tab name, and
        // analytics records it.
        testRunViews.handleTabSelection(viewName);
        Analytics.trackAction(ReadyApiActions.SELECT_TEST_SUITE_VIEW, "Name", viewName, "TestSuiteViewName", viewName);
    }

    public void updatePanelUI() {
        // progressBar is null until buildToolbar has run, so it is checked here while testCaseList
        // is not.
        if (progressBar != null) {
            progressBar.updateUIMode();
        }
        testCaseList.updateTestSuitesUI();
    }

    private class TestCaseListPropertyChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // A selection change enables or disables the tag selector and delete button and moves
            // the delete target; a change in the displayed count updates the label.
            if (evt.getPropertyName().equals("selectedTestCase")) {
                WsdlTestCase selectedTestCase = testCaseList.getSelectedTestCase();
                boolean isTestCaseSelected = selectedTestCase != null;
                tagDropDownSelector.setEnabled(isTestCaseSelected);
                removeTestCaseButton.setEnabled(isTestCaseSelected);
                testCaseTargetProvider.setTargetModelItem(selectedTestCase);
            }
            if (evt.getPropertyName().equals("displayedTestCaseCount")) {
                updateTestCaseCount();
            }
        }
    }

    private class InternalTagSelectorListener implements TagDropDownSelector.TagSelectorListener {
        /**
         * Set when a removed tag was checked in the filter; the filter is applied once when the
         * selector closes instead of after each removal.
         */
        private boolean needUpdateFilter = false;

        @Override
        public void beforeTagSelectorShow() {
            // Relies on a selected test case; the selector is only enabled while one exists.
            WsdlTestCase testCase = testCaseList.getSelectedTestCase();
            WsdlProject project = testCase.getProject();
            if (project.hasTags()) {
                Set<Tag> projectTags = project.getTags();
                Set<String> projectTagNames = new HashSet<>();
                for (Tag tag : projectTags) {
                    projectTagNames.add(tag.toString());
                }

                Set<String> testCaseTagNames = new HashSet<>();
                for (String tagId : testCase.getTagIds()) {
                    testCaseTagNames.add(project.getTagById(tagId));
                }
                // Offers every project tag name and passes the test case's own tag names as the
                // second set.
                tagDropDownSelector.setTags(projectTagNames, testCaseTagNames);
            } else {
                tagDropDownSelector.clearTags();
            }
            // Reset each time the selector opens, so only removals made during this showing
            // trigger the filter update on close.
            needUpdateFilter = false;
        }

        @Override
        public void tagSelectorClosed() {
            if (needUpdateFilter) {
                applyFilter();
            }
        }

        @Override
        public void tagSelected(String tagName, Consumer<TagDropDownSelector.TagUpdateResult> tagUpdateResultConsumer) {
            final WsdlProject project = getModelItem().getProject();
            String tagId;
            // Creates the project tag if the name is new, assigns it to the selected test case and
            // adds it to the filter list if missing; the filter is not applied again and success
            // is always reported.
            if (project.tagExists(tagName)) {
                tagId = project.getTagId(tagName);
            } else {
                tagId = project.addTag(tagName);
            }
            testCaseList.getSelectedTestCase().assignTag(tagId);
            if (!tagListCheckModel.contains(tagName)) {
                tagListCheckModel.addElement(new Object[]{tagName});
            }

            Analytics.trackAction(ReadyApiActions.TAG_ASSIGNED, "Source", "TestSuiteDesktopPanel");
            tagUpdateResultConsumer.accept(new TagDropDownSelector.TagUpdateResult(true, tagName));
        }

        @Override
        public void tagRemoved(String tagName, Consumer<TagDropDownSelector.TagUpdateResult> tagUpdateResultConsumer) {
            final WsdlProject project = getModelItem().getProject();
            // An unknown tag name returns without calling the consumer.
            if (!project.tagExists(tagName)) {
                return;
            }

            String tagId = project.getTagId(tagName);
            testCaseList.getSelectedTestCase().removeTag(tagId);
            // The or-assignment keeps the flag true once any removed tag was checked in the
            // filter.
            needUpdateFilter |= tagListCheckModel.isChecked(tagName);

            // the tag leaves the filter list only when no test case uses it anymore
            boolean canRemoveTag = true;
            for (WsdlTestCase testCase : getModelItem().getTestCaseList()) {
                if (testCase.isTagAssigned(tagId)) {
                    canRemoveTag = false;
                    break;
                }
            }

            if (canRemoveTag) {
                // The analytics removal event is only recorded when the name also leaves the
                // filter list; success goes back to the selector either way.
                tagListCheckModel.removeElement(new Object[]{tagName});
                Analytics.trackAction(ReadyApiActions.TAG_REMOVED, "Source", "TestSuiteDesktopPanel");
            }
            tagUpdateResultConsumer.accept(new TagDropDownSelector.TagUpdateResult(true, tagName));
        }
    }

    private class TestCaseTagComboBox extends AbstractTagComboBox {
        @Override
        protected AbstractComboBox.Popup createInfoPopup() {
            // Popup of two centred labels on the disabled background; the second formats the tag
            // icon's description into its message.
            AbstractComboBox.Popup infoPopup = new AbstractComboBox.Popup(this);
            infoPopup.setLayout(new MigLayout("wrap 1, fill", "20[center]20", "20[center]5[center]20"));
            infoPopup.setBackground(GlobalStyles.getDefaultDisabledBackgroundColor());

            JLabel upperText = createInfoLabel();
            upperText.setText(messages.get("ProWsdlTestSuiteDesktopPanel.Tags.InfoText.Part.One"));
            infoPopup.add(upperText, "align center");

            JLabel stepsText = createInfoLabel();
            ImageIcon tagIcon = SVGCollectionManager.getOrCreateImage("/tag.svg", SVGIconState.DEFAULT);
            stepsText.setText(
                    String.format(
                            messages.get("ProWsdlTestSuiteDesktopPanel.Tags.InfoText.Part.Two"), tagIcon.getDescription()
                    )
            );
            infoPopup.add(stepsText, "align center");

            return infoPopup;
        }

        @Override
        protected String getOptionsInfoText() {
            return messages.get("ProWsdlTestSuiteDesktopPanel.Tags.OptionsPanel.Info");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The action command carries true or false; any other text parses as false, which
            // selects any-tag matching.
            needAllTags = Boolean.parseBoolean(e.getActionCommand());
            applyFilter();
        }
    }

    private class TagFilterModifierButton extends AbstractTagFilterModifierButton {
        @Override
        protected void setFilterModifier(boolean filterModifier) {
            // Stores the new modifier on the panel and applies the filter at once.
            ProWsdlTestSuiteDesktopPanel.this.filterModifier = filterModifier;
            applyFilter();
        }
    }

    private class InternalProjectTagListener implements ProjectTagListener {
        /**
         * A newly added tag is used by no test case yet, so the filter list does not change.
         */
        public void tagAdded(String tagId) {
        }

        public void tagRemoved(String tagId) {
            // A removed tag may drop out of the list, so the list is rebuilt and the filter
            // applied again.
            updateTagComboBox();
            applyFilter();
        }

        public void tagRenamed(String oldName, String newName) {
            // The check is read under the old name before the rebuild, because the rebuilt list
            // only has the new name and would drop the check; it is then re-added under the new
            // name.
            boolean isChecked = tagListCheckModel.isChecked(oldName);
            updateTagComboBox();
            if (isChecked) {
                String[] checkedTags = {newName};
                tagListCheckModel.addCheck(checkedTags);
            }
            applyFilter();
        }
    }
}
