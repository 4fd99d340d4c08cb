/*
 * Builds a debug-view panel that stacks collapsible property tables: six fixed tables for global,
 * project, run context, property expansion, test suite and test case properties, then one table
 * per test step. A toolbar opens a checkbox popup that shows or hides each table, and it also
 * expands or collapses all tables at once. Selecting a row in any table shows that row's value in
 * a shared read-only text area and clears the selection in every other table. Listeners rebuild
 * the step tables when steps are added, moved or removed, rename a step table when its step's
 * label changes, and clear change markers before each step runs. release() detaches the suite
 * listener and the expansion model's run listener.
 */
package com.eviware.soapui.impl.wsdl.panels.testcase;

import com.eviware.soapui.debug.DebugTestCaseRunner;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DebugPropertyHolderTable;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DebugPropertyTableModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.settings.SettingsListener;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.support.TestSuiteListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.settings.DebugContextFilterSettings;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ComponentTitleHighlightListener;
import com.eviware.soapui.support.components.JCollapsibleTablePanel;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.swing.JTableFactory;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/**
 * Panel to display lists of PropertyHolder properties. Used by Debug View
 * panels.
 *
 */
public class DebugPropertiesContainerPanel extends JPanel implements PropertyChangeListener {
    private static final String SHOW_LABEL_TEXT = "Show:";
    private static final String EXPAND_ACTION_TITLE = "Expanded";
    private static final String COLLAPSE_ACTION_TITLE = "Collapsed";

    private WsdlTestCasePro testCase;
    private DebugTestCaseRunner debugTestCaseRunner;
    /**
     * The six fixed panels, in display order; the same order drives the order of the fixed filter
     * checkboxes.
     */
    private List<JCollapsibleTablePanel> propertiesPanels = new ArrayList<>();
    /**
     * One panel per test step, in step order; emptied and refilled whenever the step list changes.
     */
    private List<JCollapsibleTablePanel> testStepPropertiesPanels = new ArrayList<>();
    /**
     * Shared detail view: selection listeners write the chosen value here, and each
     * property-holder table model receives it through setDisplay.
     */
    private JTextArea detailedPropertyValue;
    /**
     * One checkbox per entry of testStepPropertiesPanels at the same index; the list object is
     * reused and cleared on each rebuild.
     */
    private ArrayList<JCheckBox> testStepsFilter;
    private InternalTestCaseListener testCaseListener;
    private PropertyExpansionsTableModel expansionsTableModel;
    private JButton filterButton;
    /**
     * One checkbox per fixed panel, built once after the fixed panels exist.
     */
    private ArrayList<JCheckBox> fixedFilters;


    public DebugPropertiesContainerPanel(WsdlTestCasePro testCase, DebugTestCaseRunner debugTestCaseRunner) {
        setLayout(new BorderLayout());

        this.testCase = testCase;

        // The same form object goes to the suite listener, so later step-panel rebuilds remove and
        // add components directly on it.
        SimpleForm mainForm = new SimpleForm("0px:none,left:pref,10px,left:default,5px:grow(1.0)");
        testCaseListener = new InternalTestCaseListener(mainForm);
        testCase.getTestSuite().addTestSuiteListener(testCaseListener);
        this.debugTestCaseRunner = debugTestCaseRunner;

        add(buildToolbar(), BorderLayout.NORTH);

        JSplitPane split = UISupport.createVerticalSplit();
        split.setBorder(null);
        // The details area must exist before the property tables are built, because
        // buildPropertiesTable hands detailedPropertyValue to every table model; in the reverse
        // order the models would get null.
        split.setBottomComponent(buildDetailsInspector());
        split.setTopComponent(new CommonJScrollPane(buildPropertiesContainerPanel(mainForm)));
        // Gives 90% of any extra height to the property tables and puts the divider at 90% of the
        // height.
        split.setResizeWeight(0.9);
        split.setDividerLocation(0.9);
        // Needs propertiesPanels to be filled already, since it makes one checkbox per fixed
        // panel.
        buildFilterCheckBoxes();

        // clear change markers and title highlights before each step runs
        debugTestCaseRunner.getTestCase().addTestRunListener(new TestRunListenerAdapter() {
            @Override
            public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {
                for (JCollapsibleTablePanel propertiesPanel : propertiesPanels) {
                    clearChanged(propertiesPanel);
                    propertiesPanel.setHighlightedTitle(false);
                }

                for (JCollapsibleTablePanel testStepPropertiesPanel : testStepPropertiesPanels) {
                    clearChanged(testStepPropertiesPanel);
                    testStepPropertiesPanel.setHighlightedTitle(false);
                }
            }
        });

        add(split, BorderLayout.CENTER);
    }

    public DebugTestCaseRunner getDebugTestCaseRunner() {
        return debugTestCaseRunner;
    }

    /**
     * Call this when the panel is discarded; it undoes the two registrations that were made on the
     * test case and its suite.
     */
    public void release() {
        testCase.getTestSuite().removeTestSuiteListener(testCaseListener);
        testCase.removeTestRunListener(expansionsTableModel);
    }

    private JPanel buildPropertiesContainerPanel(SimpleForm form) {
        addMainPropertiesPanels(form);
        addTestStepPropertiesPanels(form);

        return form.getPanel();
    }

    /**
     * The order of the adds here is the top-to-bottom order on screen and the order of the fixed
     * entries in the filter popup.
     */
    private void addMainPropertiesPanels(SimpleForm form) {
        propertiesPanels.add(buildGlobalPropertiesPanel());
        propertiesPanels.add(buildProjectPropertiesPanel());
        propertiesPanels.add(buildContextPropertiesPanel());
        propertiesPanels.add(buildPropertiesExpansionsPanel());
        propertiesPanels.add(buildTestSuitePropertiesPanel());
        propertiesPanels.add(buildTestCasePropertiesPanel());

        for (JCollapsibleTablePanel propertiesPanel : propertiesPanels) {
            form.addComponent(propertiesPanel);
        }
    }

    /**
     * Hidden fixed panels are skipped and keep their state, while every step panel is changed
     * whether or not it is visible.
     */
    private void setExpandAll(boolean expand) {
        for (JCollapsibleTablePanel propertiesPanel : propertiesPanels) {
            if (propertiesPanel != null && propertiesPanel.isVisible()) {
                propertiesPanel.setExpanded(expand);
            }
        }
        for (JComponent testStepPanel : testStepPropertiesPanels) {
            ((JCollapsibleTablePanel) testStepPanel).setExpanded(expand);
        }
    }

    /**
     * Only visible panels whose model is a DebugPropertyTableModel carry change markers; others
     * are left alone.
     */
    private void clearChanged(JCollapsibleTablePanel propertiesPanel) {
        if (propertiesPanel != null && propertiesPanel.isVisible()) {
            TableModel tableModel = propertiesPanel.getTable().getModel();
            if (tableModel instanceof DebugPropertyTableModel) {
                ((DebugPropertyTableModel) tableModel).clearChanged();
            }
        }
    }

    /**
     * Each checkbox starts checked, takes the panel's title as its label, and toggles that panel's
     * visibility.
     */
    private void buildFilterCheckBoxes() {
        fixedFilters = new ArrayList<>();
        for (JCollapsibleTablePanel propertiesPanel : propertiesPanels) {
            JCheckBox filterCheckBox = new JCheckBox(propertiesPanel.getTitle(), true);
            filterCheckBox.addItemListener(new CheckBoxItemListener(propertiesPanel));
            fixedFilters.add(filterCheckBox);
        }
    }

    /**
     * Read-only, because it only mirrors the value of the selected row.
     */
    private JComponent buildDetailsInspector() {
        detailedPropertyValue = new JTextArea();
        detailedPropertyValue.setEditable(false);
        final JInspectorPanel detailsInspector = JInspectorPanelFactory.build(detailedPropertyValue);
        return new CommonJScrollPane(detailsInspector.getComponent());
    }

    private JXToolBar buildToolbar() {
        JXToolBar toolbar = UISupport.createToolbar();

        toolbar.add(new JLabel(SHOW_LABEL_TEXT));
        toolbar.addSpace(GlobalStyles.Gap.HALF);

        filterButton = ButtonFactory.createDesktopWhiteButton(new FilterAction());
        toolbar.add(filterButton);

        this.addExpandCollapse(toolbar);

        return toolbar;
    }

    /**
     * The glue pushes both buttons to the right end of the toolbar; each gets a fixed 80x21
     * preferred size.
     */
    private void addExpandCollapse(JXToolBar toolbar) {
        JButton expandActionBtn = ButtonFactory.createDesktopWhiteButton(new ExpandTreeAction());
        expandActionBtn.setText(EXPAND_ACTION_TITLE);
        expandActionBtn.setPreferredSize(new Dimension(80, 21));
        JButton collapseActionBtn = ButtonFactory.createDesktopWhiteButton(new CollapseTreeAction());
        collapseActionBtn.setText(COLLAPSE_ACTION_TITLE);
        collapseActionBtn.setPreferredSize(new Dimension(80, 21));

        toolbar.addGlue();
        toolbar.add(expandActionBtn);
        toolbar.addSpace(GlobalStyles.Gap.BASE);
        toolbar.add(collapseActionBtn);
    }

    private JCollapsibleTablePanel buildGlobalPropertiesPanel() {
        return buildGenericPropertiesPanel("Global Properties", PropertyExpansionUtils.getGlobalProperties());
    }

    private JCollapsibleTablePanel buildProjectPropertiesPanel() {
        return buildGenericPropertiesPanel("Project Properties", ModelSupport.getModelItemProject(testCase));
    }

    private JCollapsibleTablePanel buildContextPropertiesPanel() {
        // The cast requires the debug runner's context to be a WsdlTestRunContext; any other
        // context type throws ClassCastException here.
        final WsdlRunContextPropertiesTableModel contextTableModel = new WsdlRunContextPropertiesTableModel(
                (WsdlTestRunContext) debugTestCaseRunner.getRunContext());
        JXTable table = JTableFactory.getInstance().makeJXTable(contextTableModel);
        // Column 1 holds the values, so only that column uses the model's own renderer.
        table.getColumnModel().getColumn(1).setCellRenderer(contextTableModel.getCellRender());
        table.getSelectionModel().addListSelectionListener(new InternalTableSelectionListener(table));
        // Revalidating on every model change lets the scroll container resize as context entries
        // appear or vanish during a run.
        table.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                DebugPropertiesContainerPanel.this.revalidate();
            }
        });
        final JCollapsibleTablePanel panel = new JCollapsibleTablePanel(table, "Context");
        panel.setExpanded(false);
        contextTableModel.addComponentTitleHighlightListener(new ComponentTitleHighlightListener() {
            @Override
            public void setHighlighted(boolean highlighted) {
                panel.setHighlightedTitle(highlighted);
            }
        });
        // Keeps the context table in step with the global debug context filter setting.
        ApplicationEnvironment.getSettings().addSettingsListener(new DebugSettingsListener(contextTableModel));
        return panel;
    }

    private class DebugSettingsListener implements SettingsListener {
        private WsdlRunContextPropertiesTableModel contextTableModel;

        public DebugSettingsListener(WsdlRunContextPropertiesTableModel contextTableModel) {
            this.contextTableModel = contextTableModel;
        }

        @Override
        public void settingChanged(String name, String newValue, String oldValue) {
            // Only the debug context filter key matters; the model is refreshed through
            // propertyChange with a null event.
            if (DebugContextFilterSettings.DEBUG_CONTEXT_FILTER.equals(name)) {
                contextTableModel.propertyChange(null);
            }
        }

        @Override
        public void settingsReloaded() {
        }
    }

    private JCollapsibleTablePanel buildPropertiesExpansionsPanel() {
        // The model is keyed by the test case id and registered below as a run listener, which
        // release() later removes.
        expansionsTableModel = new PropertyExpansionsTableModel(testCase.getId());
        JXTable table = JTableFactory.getInstance().makeJXTable(expansionsTableModel);
        table.getColumnModel().getColumn(1).setCellRenderer(expansionsTableModel.getCellRender());
        table.getSelectionModel().addListSelectionListener(new InternalTableSelectionListener(table));
        final JCollapsibleTablePanel panel = new JCollapsibleTablePanel(table, "Property Expansions");
        panel.setExpanded(false);
        expansionsTableModel.addComponentTitleHighlightListener(new ComponentTitleHighlightListener() {
            @Override
            public void setHighlighted(boolean highlighted) {
                panel.setHighlightedTitle(highlighted);
            }
        });
        // Lets the model follow the test case run so that it can fill in expansions as steps
        // execute.
        testCase.addTestRunListener(expansionsTableModel);

        return panel;
    }

    private JCollapsibleTablePanel buildTestSuitePropertiesPanel() {
        return buildGenericPropertiesPanel("Test Suite Properties", testCase.getTestSuite());
    }

    private JCollapsibleTablePanel buildTestCasePropertiesPanel() {
        return buildGenericPropertiesPanel("Test Case Properties", testCase);
    }

    private void addTestStepPropertiesPanels(SimpleForm form) {
        // The lists are cleared before refilling, so a rebuild never keeps stale panels or
        // checkboxes; testStepsFilter is created lazily on first use.
        testStepPropertiesPanels.clear();
        if (testStepsFilter == null) {
            testStepsFilter = new ArrayList<>();
        } else {
            testStepsFilter.clear();
        }

        for (int i = 0; i < testCase.getTestStepCount(); i++) {
            TestStep step = testCase.getTestStepAt(i);
            JCollapsibleTablePanel panel = buildGenericPropertiesPanel(step.getName(), step);
            // Registers this panel for label changes so propertyChange can retitle the matching
            // step panel.
            step.addPropertyChangeListener(TestStep.LABEL_PROPERTY, this);
            // New checkboxes always start checked, so after a rebuild every step shows as selected
            // in the filter popup.
            JCheckBox filterCheckBox = new JCheckBox(panel.getTitle(), true);
            filterCheckBox.addItemListener(new CheckBoxItemListener(panel));
            testStepsFilter.add(filterCheckBox);
            testStepPropertiesPanels.add(panel);
            form.addComponent(panel);
        }
    }

    private JCollapsibleTablePanel buildGenericPropertiesPanel(String name, TestPropertyHolder testPropertyHolder) {
        JTable propertiesTable = buildPropertiesTable(testPropertyHolder);
        final JCollapsibleTablePanel panel = new JCollapsibleTablePanel(propertiesTable, name);
        // The cast holds because buildPropertiesTable always wraps the holder in a
        // DebugPropertyHolderTable, whose inner table uses this model type.
        DebugPropertyHolderTable.DebugDefaultPropertyHolderTableModel tableModel = (DebugPropertyHolderTable.DebugDefaultPropertyHolderTableModel) propertiesTable
                .getModel();
        // The panel title is highlighted whenever the model signals that its properties changed.
        tableModel.addComponentTitleHighlightListener(new ComponentTitleHighlightListener() {

            @Override
            public void setHighlighted(boolean highlighted) {
                panel.setHighlightedTitle(highlighted);
            }
        });
        panel.setExpanded(false);
        return panel;
    }

    /**
     * Only the inner JTable is returned; the DebugPropertyHolderTable wrapper is used only to
     * create and wire the table.
     */
    private JTable buildPropertiesTable(TestPropertyHolder testPropertyHolder) {
        PropertyHolderTable propertiesTable = new DebugPropertyHolderTable(testPropertyHolder);
        propertiesTable.getPropertiesTable().getSelectionModel()
                .addListSelectionListener(new InternalTableSelectionListener(propertiesTable.getPropertiesTable()));
        ((DebugPropertyHolderTable.DebugDefaultPropertyHolderTableModel) propertiesTable.getPropertiesTable().getModel())
                .setDisplay(detailedPropertyValue);
        return propertiesTable.getPropertiesTable();
    }

    /**
     * Recreate the test step panels. Invoked when steps are added, removed
     * or moved.
     *
     * @param form The current SimpleForm where the panels are shown (removing
     *             and adding of the panels is done directly on SimpleForm
     *             object)
     */
    private void recreateTestStepPanels(SimpleForm form) {
        // Old panels must leave the form before addTestStepPropertiesPanels adds the new ones;
        // otherwise each step would appear twice.
        for (JCollapsibleTablePanel testStepPanel : testStepPropertiesPanels) {
            form.removeComponent(testStepPanel);
        }
        addTestStepPropertiesPanels(form);
        // Schedules a layout pass and repaint so the new step panels show at once.
        form.getPanel().revalidate();
        form.getPanel().repaint();
    }

    /**
     * Internal test suite listener class to get notified when test steps are
     * added, removed or moved.
     */
    private class InternalTestCaseListener extends TestSuiteListenerAdapter {
        private SimpleForm form;

        public InternalTestCaseListener(SimpleForm form) {
            this.form = form;
        }

        @Override
        public void testStepMoved(TestStep testStep, int fromIndex, int offset) {
            recreateTestStepPanels(form);
        }

        @Override
        public void testStepAdded(TestStep testStep, int index) {
            recreateTestStepPanels(form);
        }

        @Override
        public void testStepRemoved(TestStep testStep, int index) {
            recreateTestStepPanels(form);
        }
    }

    public class ExpandTreeAction extends AbstractAction {
        public ExpandTreeAction() {
            super("Expand Tree");
            putValue(SHORT_DESCRIPTION, "Expand Tree");
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            setExpandAll(true);
        }
    }

    public class CollapseTreeAction extends AbstractAction {
        public CollapseTreeAction() {
            super("Collapse Tree");
            putValue(SHORT_DESCRIPTION, "Collapse Tree");
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            setExpandAll(false);
        }
    }

    private class InternalTableSelectionListener implements ListSelectionListener {
        private JTable table;

        public InternalTableSelectionListener(JTable table) {
            this.table = table;
        }

        @Override
        public void valueChanged(ListSelectionEvent event) {
            // Returns -1 when the selection is cleared, which happens to every other table through
            // unselectRowsInOtherTables, so those nested events do nothing.
            int selectedRow = table.getSelectedRow();

            // The row count check skips a stale index left after rows were removed; for example, a
            // selected row 3 in a table with 3 rows (indexes 0 to 2) is ignored.
            if (selectedRow >= 0 && table.getModel().getRowCount() > selectedRow) {
                // Column 1 holds the value; null is shown as an empty string.
                Object prop = table.getModel().getValueAt(selectedRow, 1);
                detailedPropertyValue.setText(prop == null ? "" : prop.toString());
                unselectRowsInOtherTables(table);
                // Only property holder tables have a model with setClearValue; the context and
                // expansion tables are skipped here.
                if (table instanceof PropertyHolderTable.PropertiesHolderJTable) {
                    ((DebugPropertyHolderTable.DebugDefaultPropertyHolderTableModel) table.getModel()).setClearValue(true);
                }
            }
        }
    }

    /**
     * The table passed in is compared with equals and keeps its selection; hidden fixed panels are
     * not touched.
     */
    public void unselectRowsInOtherTables(JTable table) {
        // main property panels
        for (JCollapsibleTablePanel propertiesPanel : propertiesPanels) {
            if (propertiesPanel != null && propertiesPanel.isVisible()) {
                unselectTableHelper(propertiesPanel.getTable(), table);
            }
        }
        // test step panels
        for (JComponent testStepPanel : testStepPropertiesPanels) {
            unselectTableHelper(((JCollapsibleTablePanel) testStepPanel).getTable(), table);
        }
    }

    /**
     * Clears table1 unless it is table2, and marks property holder models as not clearing their
     * value.
     */
    private void unselectTableHelper(JTable table1, JTable table2) {
        if (!table2.equals(table1)) {
            table1.clearSelection();
            if (table1 instanceof PropertyHolderTable.PropertiesHolderJTable) {
                ((DebugPropertyHolderTable.DebugDefaultPropertyHolderTableModel) table1.getModel()).setClearValue(false);
            }
        }
    }

    /**
     * Opens an undecorated always-on-top popup below the filter button, listing every filter
     * checkbox; it hides itself when it loses focus.
     */
    private class FilterAction extends AbstractAction implements WindowFocusListener {

        private JPanel panel;
        private JList list;
        private JCheckBox[] vals;
        private JDialog frame;

        public FilterAction() {
            super("Filter View");
        }

        /**
         * Called on each click, so the popup always lists the current checkboxes, including ones
         * made by step rebuilds.
         */
        private void buildUI() {
            panel = new JPanel(new BorderLayout());
            panel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            list = new JList<>(vals = getCheckBoxes());
            list.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
            list.setCellRenderer(new CheckListCellRenderer());
            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    int index = list.locationToIndex(e.getPoint());
                    // A press toggles the checkbox under the cursor, which fires its
                    // CheckBoxItemListener and shows or hides the matching panel; the repaint is
                    // needed because the renderer draws the checkbox object itself.
                    if (index != -1 && list.isEnabled()) {
                        vals[index].setSelected(!vals[index].isSelected());
                        list.repaint();
                    }
                }
            });
            JXToolBar tb = UISupport.createSmallToolbar();
            tb.add(new SelectAll());
            tb.add(new UnselectAll());
            panel.add(tb, BorderLayout.SOUTH);

            panel.add(new CommonJScrollPane(list), BorderLayout.CENTER);
            panel.setMaximumSize(new Dimension(300, 100));
            panel.setMinimumSize(new Dimension(150, 15));
            // Height is 17 pixels per row plus one extra row, up to 9 entries; for example, 6
            // fixed and 3 step checkboxes give 10 * 17 = 170, and 10 or more entries give a fixed
            // 200.
            panel.setPreferredSize(new Dimension(200, vals.length < 10 ? (vals.length + 1) * 17 : 200));
            panel.setVisible(true);
            frame = new JDialog();
            frame.addWindowFocusListener(this);

            frame.setContentPane(panel);
            frame.setAlwaysOnTop(true);
            frame.setMinimumSize(new Dimension(10, 10));
            // Excluding the popup from modal blocking keeps it usable while a modal application
            // dialog is open.
            frame.setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
            frame.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            frame.setUndecorated(true);
            frame.getRootPane().setWindowDecorationStyle(JRootPane.NONE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            buildUI();
            // buildUI has just created a new dialog, so this branch runs on each click.
            if (!frame.isVisible()) {
                Point position = filterButton.getLocationOnScreen();
                // vals[0] always exists, since the six fixed checkboxes are built in the
                // constructor; pack() then resizes the dialog to its preferred size, keeping only
                // the position.
                frame.setBounds(position.x, position.y + filterButton.getHeight(), vals[0].getWidth(),
                        (vals.length + 1) * vals[0].getHeight());
                frame.pack();
                frame.setVisible(true);
            }
        }

        private class SelectAll extends AbstractAction {
            public SelectAll() {
                super("Select All");
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                for (JCheckBox cb : vals) {
                    cb.setSelected(true);
                }
                list.invalidate();
                list.repaint();
            }
        }

        private class UnselectAll extends AbstractAction {
            public UnselectAll() {
                super("Deselect All");
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                for (JCheckBox cb : vals) {
                    cb.setSelected(false);
                }
                list.invalidate();
                list.repaint();
            }
        }

        @Override
        public void windowGainedFocus(WindowEvent e) {
        }

        @Override
        public void windowLostFocus(WindowEvent e) {
            frame.setVisible(false);
        }

        /**
         * Uses each list value, which is a JCheckBox, as its own renderer component, so the drawn
         * state is the checkbox's real state.
         */
        public class CheckListCellRenderer implements ListCellRenderer {
            public CheckListCellRenderer() {
                // Neither this class nor FilterAction defines setBorder, so the call resolves to
                // the enclosing DebugPropertiesContainerPanel and sets a 3-pixel empty border on
                // the whole panel.
                setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

            }

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {

                return (JCheckBox) value;
            }
        }
    }

    /**
     * Fixed checkboxes come first and step checkboxes after them, which matches the order of the
     * panels on screen.
     */
    public JCheckBox[] getCheckBoxes() {
        ArrayList<JCheckBox> res = new ArrayList<>();
        res.addAll(fixedFilters);
        res.addAll(testStepsFilter);
        return res.toArray(new JCheckBox[0]);
    }

    private static class CheckBoxItemListener implements ItemListener {
        private JCollapsibleTablePanel tp;

        public CheckBoxItemListener(JCollapsibleTablePanel tp) {
            this.tp = tp;
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            // A checked box shows the panel and an unchecked box hides it; hidden panels are then
            // skipped by expand, change clearing and selection clearing.
            tp.setVisible(((JCheckBox) e.getSource()).isSelected());
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the first step panel whose title equals the old label is renamed, so if two steps
        // share a name, the first such panel takes the new title.
        if (TestStep.LABEL_PROPERTY.equals(evt.getPropertyName())) {
            for (JCollapsibleTablePanel tPanel : testStepPropertiesPanels) {
                if (tPanel.getTitle().equals(evt.getOldValue())) {
                    tPanel.setTitle((String) evt.getNewValue());
                    break;
                }
            }
        }
    }
}
