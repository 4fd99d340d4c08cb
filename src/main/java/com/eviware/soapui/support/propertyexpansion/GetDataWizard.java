/*
 * Shows a modal dialog in which the user picks a property through four linked columns (test suite,
 * test case, test step, properties) and inserts a property expansion for it into a target. The
 * four PropertySelector columns share one scheduled executor and are chained in both directions,
 * so that the key listener and release logic can walk between them. Each selection change reports
 * back through the SelectionListener methods, which pass the chosen holder and property name to
 * the Add action and enable or disable the Add button. When the dialog opens, it preselects a
 * property taken from the target's current value, or else from the last value added in any dialog
 * instance. Dialog and divider sizes are kept in Settings between uses.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.AbstractHttpMockService;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.resolvers.GlobalPropertyResolver;
import com.eviware.soapui.model.propertyexpansion.resolvers.ModelItemPropertyResolver;
import com.eviware.soapui.model.propertyexpansion.resolvers.TraceablePropertyResolver;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.security.scan.AbstractSecurityScan;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GetDataWizardStyle;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class GetDataWizard extends ReadyApiBaseDialog implements PropertySelector.SelectionListener {
    static final String WIZARD_TITLE = "Get Data";
    private static final String PROJECT_PROPERTIES_TITLE = "Project";
    private static final String TEST_SUITE_COLUMN_TITLE = "Test Suite";
    private static final String TEST_SUITE_PROPERTIES_TITLE = "Test Suite";
    private static final String TEST_CASE_COLUMN_TITLE = "Test Case";
    private static final String TEST_CASE_PROPERTIES_TITLE = "Test Case";
    private static final String TEST_STEP_PROPERTIES_TITLE = "Test Step";
    private static final String TEST_STEP_COLUMN_TITLE = "Test Step";
    static final String PROPERTIES_COLUMN_TITLE = "Properties";
    private static final String PROJECT_LABEL_TEXT = "Project: %s";
    private static final String DIALOG_HELP_LINK_TEXT = "Learn about property expansions";
    private static final String ADD_BUTTON_TITLE = "Add";
    private static final int WIZARD_DEFAULT_WIDTH = 900;
    private static final int WIZARD_DEFAULT_HEIGHT = 520;
    private static final int RIGHT_SPLIT_PANE_DEFAULT_DIVIDER_LOCATION = 208;
    private static final int LEFT_SPLIT_PANE_DEFAULT_DIVIDER_LOCATION = 208;
    private static final int MAIN_SPLIT_PANE_DEFAULT_DIVIDER_LOCATION = 419;
    private static Dimension MINIMUM_WIZARD_SIZE = ScreenHelper.getScaledDimension(400, 350);
    /**
     * Static, so it is shared by every dialog instance: it keeps the last value added, which is
     * used to preselect a property when the target holds no expansion.
     */
    private static final CacheItem cacheItem = new CacheItem();
    private final ModelItem modelItem;
    private final PropertyExpansionTarget target;
    private Project project;
    private TestSuite testSuite;
    private TestCase testCase;
    private AddPropertyExpansionAction addAction;
    private Button addButton;
    private Settings settings;
    private PropertySelector propertySelector;
    private PropertySelector testStepSelector;
    private PropertySelector testCaseSelector;
    private PropertySelector testSuiteSelector;
    private SelectionKeyListener selectionKeyListener = new SelectionKeyListener();
    /**
     * Column that currently has focus and receives arrow-key navigation; it starts at the test
     * suite column and follows each selection event.
     */
    private PropertySelector activeSelector;
    /**
     * One single-thread executor is created per dialog and passed to all four selectors;
     * releaseSelectors shuts it down.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private JSplitPane rightSplitPane;
    private JSplitPane leftSplitPane;
    private JSplitPane mainSplitPane;
    /**
     * Read only when Add runs, so the four-argument constructor can set it after the delegated
     * constructor has finished.
     */
    private boolean appendToTarget;

    public GetDataWizard(ModelItem modelItem, PropertyExpansionTarget target, Settings settings) {
        // Settings stores sizes as longs, so they are cast to int; if nothing is stored, the
        // dialog opens at 900 by 520.
        super(WIZARD_TITLE, new Dimension((int) settings.getLong(UISettings.GET_DATA_DIALOG_WIDTH, WIZARD_DEFAULT_WIDTH),
                (int) settings.getLong(UISettings.GET_DATA_DIALOG_HEIGHT, WIZARD_DEFAULT_HEIGHT)), MINIMUM_WIZARD_SIZE,
                DIALOG_HELP_LINK_TEXT, "/testing/properties/expansion.html");
        this.settings = settings;
        this.modelItem = modelItem;
        this.target = target;
        initialize(modelItem);
    }

    public GetDataWizard(ModelItem modelItem, PropertyExpansionTarget target, Settings settings, boolean appendToTarget) {
        this(modelItem, target, settings);
        this.appendToTarget = appendToTarget;
    }

    @Override
    public boolean initLayout() {
        // The dialog is made resizable only when the base layout succeeded, so the user can change
        // the sizes that saveSizes later stores.
        boolean result = super.initLayout();
        if (result) {
            setResizable(true);
        }
        return result;
    }

    protected Border getDefaultBottomPanelBorder() {
        return new EmptyBorder(12, 0, 12, 12);
    }

    private void initialize(ModelItem modelItem) {
        // Derives the project, suite and case from the item the dialog was opened for; for items
        // other than suites and cases the test case may be null, and then the suite is null too.
        project = ModelSupport.getModelItemProject(modelItem);
        if (modelItem instanceof TestSuite) {
            this.testSuite = (TestSuite) modelItem;
        } else if (modelItem instanceof TestCase) {
            TestCase tc = (TestCase) modelItem;
            this.testCase = tc;
            this.testSuite = tc.getTestSuite();
        } else {
            this.testCase = ModelSupport.getModelItemTestCase(modelItem);
            this.testSuite = this.testCase != null ? this.testCase.getTestSuite() : null;
        }
        // Passes an empty id when no test case is known, so the shared cache is always given a
        // non-null id.
        cacheItem.updateTestCaseId(this.testCase != null ? this.testCase.getId() : "");
    }

    public JComponent buildContent() {
        addAction = new AddPropertyExpansionAction(modelItem, target) {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Sizes are read from the live window, so they must be saved before dispose.
                saveSizes();
                GetDataWizard.this.dispose();
                releaseSelectors();

                // Captured before super.actionPerformed so that, in append mode, the old field
                // content can be combined with the value written by the action.
                String initialValue = GetDataWizard.this.target.getValueForCreation();
                if (GetDataWizard.this.modelItem instanceof AbstractSecurityScan) {
                    Analytics.trackAction(ReadyApiActions.ADD_DATA_BY_GET_DATA_DIALOG_SECURE_MODULE);
                } else if (GetDataWizard.this.modelItem instanceof AbstractHttpMockService) {
                    Analytics.trackAction(ReadyApiActions.ADD_DATA_BY_GET_DATA_DIALOG_SERVICEV_MODULE);
                } else {
                    Analytics.trackAction(ReadyApiActions.ADD_DATA_BY_GET_DATA_DIALOG_SOAPUI_MODULE);
                }
                super.actionPerformed(event);
                String targetValue = GetDataWizard.this.target.getValueForCreation();

                if (appendToTarget) {
                    targetValue = GetDataWizard.this.target.appendPropertyExpansionToField(initialValue, targetValue);
                }
                // The cached value lets the next dialog preselect this property when its own
                // target holds no expansion.
                cacheItem.updateValue(targetValue);
            }
        };

        addAction.putValue(Action.NAME, ADD_BUTTON_TITLE);
        addButton = ButtonFactory.createModalDialogButton(true);
        // Add stays disabled until selectionSet reports a chosen property.
        addButton.withText(ADD_BUTTON_TITLE).withAction(addAction).withEnabled(false);

        addDefaultButton(addButton);
        addCancelButton();
        // Gives the Add button the same preferred size as the Cancel button.
        addButton.setPreferredSize(new Dimension(cancelButton.getPreferredSize().width, cancelButton.getPreferredSize().height));
        return buildSelectorPanel();
    }

    private JPanel buildSelectorPanel() {
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Each selector receives the column built just before it, so the chain is constructed from
        // the properties column backward; setPreviousSelector then links each column to the one
        // before it.
        propertySelector = new PropertySelector(this, target, PROPERTIES_COLUMN_TITLE, TEST_STEP_COLUMN_TITLE, null,
                scheduledExecutorService, false, false);
        propertySelector.addSelectionListener(this);
        propertySelector.addKeyListener(selectionKeyListener);

        testStepSelector = new PropertySelector(this, target, TEST_STEP_COLUMN_TITLE, TEST_CASE_COLUMN_TITLE, propertySelector,
                scheduledExecutorService);
        testStepSelector.addSelectionListener(this);
        testStepSelector.addKeyListener(selectionKeyListener);
        propertySelector.setPreviousSelector(testStepSelector);

        testCaseSelector = new PropertySelector(this, target, TEST_CASE_COLUMN_TITLE, TEST_SUITE_COLUMN_TITLE, testStepSelector,
                scheduledExecutorService);
        testCaseSelector.addSelectionListener(this);
        testCaseSelector.addKeyListener(selectionKeyListener);
        testStepSelector.setPreviousSelector(testCaseSelector);

        testSuiteSelector = new PropertySelector(this, target, TEST_SUITE_COLUMN_TITLE, PROJECT_PROPERTIES_TITLE,
                testCaseSelector, scheduledExecutorService, false, true);
        testSuiteSelector.addSelectionListener(this);
        testSuiteSelector.addKeyListener(selectionKeyListener);
        testCaseSelector.setPreviousSelector(testSuiteSelector);

        // Focus starts at the first column, and setCurrentSelection requests it when nothing could
        // be preselected.
        activeSelector = testSuiteSelector;

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(buildProjectLabel(project), BorderLayout.NORTH);

        // The first split holds the suite and case columns, the second holds the step and property
        // columns, and the main split joins the two pairs in that order.
        rightSplitPane = createSplitPane(testSuiteSelector, testCaseSelector);
        leftSplitPane = createSplitPane(testStepSelector, propertySelector);
        mainSplitPane = createSplitPane(rightSplitPane, leftSplitPane);

        rightSplitPane
                .setDividerLocation((int) settings.getLong(UISettings.GET_DATA_RIGHT_SPLIT_PANE_DIVIDER_LOCATION, RIGHT_SPLIT_PANE_DEFAULT_DIVIDER_LOCATION));
        leftSplitPane
                .setDividerLocation((int) settings.getLong(UISettings.GET_DATA_LEFT_SPLIT_PANE_DIVIDER_LOCATION, LEFT_SPLIT_PANE_DEFAULT_DIVIDER_LOCATION));
        mainSplitPane
                .setDividerLocation((int) settings.getLong(UISettings.GET_DATA_MAIN_SPLIT_PANE_DIVIDER_LOCATION, MAIN_SPLIT_PANE_DEFAULT_DIVIDER_LOCATION));

        mainPanel.add(mainSplitPane, BorderLayout.CENTER);
        mainPanel.setBorder(new EmptyBorder(0, 22, 15, 22));

        // Preselection runs once the window is open, so the selectors are already displayed and
        // can take focus.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                super.windowOpened(e);
                setCurrentSelection();
                if (modelItem instanceof AbstractSecurityScan) {
                    Analytics.trackAction(ReadyApiActions.OPEN_GET_DATA_DIALOG_SECURE_MODULE);
                } else if (modelItem instanceof AbstractHttpMockService) {
                    Analytics.trackAction(ReadyApiActions.OPEN_GET_DATA_DIALOG_SERVICEV_MODULE);
                } else {
                    Analytics.trackAction(ReadyApiActions.OPEN_GET_DATA_DIALOG_SOAPUI_MODULE);
                }
            }

            @Override
            public void windowClosing(WindowEvent e) {
                // Closing the window by its frame bypasses the Add and Cancel paths, so the
                // selectors and the executor are released here as well.
                releaseSelectors();
                dispose();
            }
        });

        return mainPanel;
    }

    @Override
    protected void dialogCancelled() {
        super.dialogCancelled();
        releaseSelectors();
    }

    private void releaseSelectors() {
        // Walks the chain from the first column through nextSelector, reading the next link before
        // releasing the current one; each selector stops reporting to this dialog and to the key
        // listener.
        for (PropertySelector selector = testSuiteSelector; selector != null; ) {
            PropertySelector next = selector;
            selector = selector.nextSelector();
            next.removeSelectionListener(this);
            next.removeKeyListener(selectionKeyListener);
            next.release();
        }
        // Null when buildSelectorPanel never ran.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    private JLabel buildProjectLabel(Project project) {
        // With no project, the label reads just "Project: " followed by nothing.
        JLabel projectLabel = new JLabel(String.format(PROJECT_LABEL_TEXT, project != null ? project.getName() : ""));
        projectLabel.setFont(FontFactory.createSemibold(16));
        projectLabel.setForeground(GetDataWizardStyle.PROJECT_NAME_COLOR);
        projectLabel.setBorder(new EmptyBorder(12, 20, 16, 20));
        return projectLabel;
    }

    private JSplitPane createSplitPane(Component rightComponent, Component leftComponent) {
        JSplitPane splitPane = UISupport.createHorizontalSplit(rightComponent, leftComponent);
        splitPane.setContinuousLayout(true);
        // A resize weight of 0.5 shares extra width equally between both sides; the 3-pixel
        // borderless divider takes the dialog background.
        splitPane.setResizeWeight(0.5);
        splitPane.setDividerSize(3);
        BasicSplitPaneUI ui = (BasicSplitPaneUI) splitPane.getUI();
        BasicSplitPaneDivider divider = ui.getDivider();
        divider.setBorder(BorderFactory.createEmptyBorder());
        divider.setBackground(getDefaultBackgroundColor());
        return splitPane;
    }


    public void setCurrentSelection() {
        // The first column must be given the project before any item can be selected in it.
        testSuiteSelector.setPropertyHolder(project);
        String currentPropertyExpansion = getCurrentPropertyExpansion(target.getValueForCreation());
        // The target's own expansion takes priority; the shared cache is only consulted when the
        // target has none.
        if (!StringUtils.hasContent(currentPropertyExpansion) && cacheItem.hasValue()) {
            currentPropertyExpansion = getCurrentPropertyExpansion(cacheItem.getValue());
        }
        if (StringUtils.hasContent(currentPropertyExpansion)) {
            // A property that cannot be resolved leaves currentPropertyExpansion unused, and the
            // code falls through to the default preselection below.
            TestProperty testProperty = resolveTestProperty(currentPropertyExpansion);
            if (testProperty != null) {
                ModelItem modelItem = testProperty.getModelItem();
                TestSuite propertyTestSuite = null;
                TestCase propertyTestCase = null;
                TestStep propertyTestStep = null;
                // A property with no model item is selected by name in the first column.
                if (modelItem == null) {
                    testSuiteSelector.selectPropertyPathItem(testProperty.getName());
                    return;
                } else if (modelItem instanceof TestSuite) {
                    propertyTestSuite = (TestSuite) modelItem;
                } else if (modelItem instanceof TestCase) {
                    propertyTestCase = (TestCase) modelItem;
                    propertyTestSuite = propertyTestCase.getTestSuite();
                } else if (modelItem instanceof TestStep) {
                    propertyTestStep = (TestStep) modelItem;
                    propertyTestCase = propertyTestStep.getTestCase();
                    propertyTestSuite = propertyTestCase.getTestSuite();
                }
                // The property name is selected in the column after its holder; for example, a
                // property on a test case selects the suite name in the first column, the case
                // name in the second, and the property name in the test-step column.
                if (propertyTestSuite != null) {
                    testSuiteSelector.selectPropertyPathItem(propertyTestSuite.getName());
                    if (propertyTestCase != null) {
                        testCaseSelector.selectPropertyPathItem(propertyTestCase.getName());
                        if (propertyTestStep != null) {
                            testStepSelector.selectPropertyPathItem(propertyTestStep.getName());
                            propertySelector.selectPropertyPathItem(testProperty.getName());
                            return;
                        } else {
                            testStepSelector.selectPropertyPathItem(testProperty.getName());
                            return;
                        }
                    } else {
                        testCaseSelector.selectPropertyPathItem(testProperty.getName());
                        return;
                    }
                } else {
                    testSuiteSelector.selectPropertyPathItem(testProperty.getName());
                    return;
                }
            }
        }
        // Reached only when nothing was resolved from the target or the cache; it preselects the
        // suite and case that the dialog was opened for.
        if (testSuite != null) {
            testSuiteSelector.selectPropertyPathItem(testSuite.getName());
            if (testCase != null) {
                testCaseSelector.selectPropertyPathItem(testCase.getName());
            }
        }
        activeSelector.requestFocus();
    }

    private TestProperty resolveTestProperty(String propertyExpansion) {
        // The context is based on the dialog's own model item, so relative expansions resolve from
        // where the dialog was opened.
        PropertyExpansionContext defaultContext = new DefaultPropertyExpansionContext(modelItem);
        TraceablePropertyResolver[] traceablePropertyResolvers = new TraceablePropertyResolver[]{new ModelItemPropertyResolver(),
                new GlobalPropertyResolver()};
        // Model-item properties are tried before global ones, and the first resolver that yields a
        // property wins.
        for (TraceablePropertyResolver resolver : traceablePropertyResolvers) {
            resolver.resolveProperty(defaultContext, propertyExpansion, false);
            TestProperty testProperty = resolver.getResolvedProperty();
            if (testProperty != null) {
                return testProperty;
            }
        }
        return null;
    }

    /**
     * Extracts the first expansion only: "a ${#Project#x} b ${y}" gives "#Project#x", while "${x"
     * and "plain" give null. "${}" gives an empty string, which the caller's hasContent check then
     * rejects.
     */
    private String getCurrentPropertyExpansion(String content) {
        if (StringUtils.isNullOrEmpty(content)) {
            return null;
        }
        int propertyStart = content.indexOf("${");
        if (propertyStart == -1) {
            return null;
        }
        // The search for the closing brace starts after "${", so a brace before the expansion is
        // ignored.
        int propertyEnd = content.indexOf('}', propertyStart + "${".length());
        if (propertyEnd == -1) {
            return null;
        }
        return content.substring(propertyStart + "${".length(), propertyEnd);
    }

    @Override
    public void selectionSet(PropertySelector source, PropertySelector.PropertyItem selectedProperty) {
        // The column that reported the selection becomes the active one, so the arrow keys
        // continue from there.
        activeSelector = source;
        activeSelector.requestFocus();
        // The Add action remembers the holder and property name and builds the expansion from them
        // when it runs.
        addAction.setSourceStep(selectedProperty.getPropertyHolder());
        addAction.setSourceProperty(selectedProperty.getPropertyName());
        addButton.setEnabled(true);
    }

    @Override
    public void selectionCleared(PropertySelector source) {
        activeSelector = source;
        // Clearing any column disables Add until a new property is chosen.
        addButton.setEnabled(false);
    }

    @Override
    public void selectionPerformed() {
        // Runs the Add action through the button, so a disabled button adds nothing.
        addButton.doClick();
    }

    private class SelectionKeyListener extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent e) {
            switch (e.getKeyCode()) {
                // Left clears the column after the active one, clears the active column's own
                // selection and moves focus back one column; in the first column only the
                // following column is cleared.
                case KeyEvent.VK_LEFT:
                    if (activeSelector.nextSelector() != null) {
                        activeSelector.nextSelector().setPropertyHolder(null);
                    }
                    if (activeSelector.previousSelector() != null) {
                        activeSelector.selectionChanged(null);
                        activeSelector = activeSelector.previousSelector();
                        activeSelector.requestFocus();
                    }
                    break;
                case KeyEvent.VK_UP:
                    activeSelector.selectPreviousItem();
                    break;
                // Right moves into the next column only when it has items, and then selects an
                // item in it, so focus never lands on an empty column.
                case KeyEvent.VK_RIGHT:
                    if (selectorHasItems(activeSelector.nextSelector())) {
                        activeSelector = activeSelector.nextSelector();
                        activeSelector.requestFocus();
                        activeSelector.selectNextItem();
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    activeSelector.selectNextItem();
                    break;
            }
            super.keyPressed(e);
        }

        private boolean selectorHasItems(PropertySelector selector) {
            if (selector != null && selector.hasPropertyPathItems()) {
                return true;
            }
            return false;
        }
    }

    /**
     * These values are read back by the constructor and buildSelectorPanel, so the next dialog
     * opens with the same size and divider positions.
     */
    private void saveSizes() {
        settings.setLong(UISettings.GET_DATA_DIALOG_WIDTH, getWidth());
        settings.setLong(UISettings.GET_DATA_DIALOG_HEIGHT, getHeight());
        settings.setLong(UISettings.GET_DATA_RIGHT_SPLIT_PANE_DIVIDER_LOCATION, rightSplitPane.getDividerLocation());
        settings.setLong(UISettings.GET_DATA_LEFT_SPLIT_PANE_DIVIDER_LOCATION, leftSplitPane.getDividerLocation());
        settings.setLong(UISettings.GET_DATA_MAIN_SPLIT_PANE_DIVIDER_LOCATION, mainSplitPane.getDividerLocation());
    }
    public Settings getSettings() {
        return settings;
    }
}
