/*
 * Shows a data-sink test step as an editor: a property table and a sink configuration area side by
 * side, with a log of written values attached as an inspector. Choosing a sink type in the combo
 * box asks the step for a new sink and swaps that sink's component into the configuration panel.
 * Values reach the log table in two ways. The run action runs the step against a mock runner. A
 * test-run listener catches this step's successful results during real runs. Listeners registered
 * in the constructor are removed again in onClose, so the two must stay paired.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.StatusBarMessage;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.DataSinkRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.support.components.JComponentInspector;
import com.eviware.soapui.support.components.JInspectorPanel;
import com.eviware.soapui.support.components.JInspectorPanelFactory;
import com.eviware.soapui.support.components.JUndoableTextField;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.welvitro.ready.core.EventBus;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

public class DataSinkDesktopPanel extends ModelItemHeaderDesktopPanel<WsdlDataSinkTestStep> {
    /**
     * Supplies the localized SQL error text and the status-bar text that TestAction uses.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(DataSinkDesktopPanel.class);

    private JPanel configPanel;
    private DataSinkLogTableModel tableModel;
    /**
     * The three listener instances are kept in fields because onClose must pass these same objects
     * to the remove calls.
     */
    private InternalPropertyChangeListener propertyChangeListener = new InternalPropertyChangeListener();
    private InternalTestPropertyListener testPropertyListener = new InternalTestPropertyListener();
    private JComboBox comboBox;
    private InternalTestRunListener testRunListener = new InternalTestRunListener();
    private JInspectorPanel inspectorPanel;
    private PropertyHolderTable propertiesTable;
    private Action runAction;
    private JButton runButton;

    public DataSinkDesktopPanel(WsdlDataSinkTestStep modelItem) {
        super(modelItem);

        // comboBox and configPanel are used right below, so they must already exist when this
        // returns.
        buildDesktopPanelUI();

        final DataSink dataSource = modelItem.getDataSink();
        if (dataSource != null) {
            // If this type differs from the combo's current selection, Swing fires the item
            // listener set up in buildConfigPanel. The existing sink's component is also added
            // here directly.
            comboBox.setSelectedItem(dataSource.getType());
            configPanel.add(dataSource.getComponent(), BorderLayout.CENTER);
        } else {
            // A null selection leaves the combo empty, and the item listener skips null, so no
            // sink is created.
            comboBox.setSelectedItem(null);
        }

        // Registered only after the UI exists, because each listener writes to tableModel.
        modelItem.addPropertyChangeListener(propertyChangeListener);
        modelItem.addTestPropertyListener(testPropertyListener);
        modelItem.getTestCase().addTestRunListener(testRunListener);
    }

    protected Component buildViewContainer() {
        JPanel viewContainer = new JPanel(new BorderLayout());
        viewContainer.setBorder(createViewContainerBorder());

        // The properties/configuration split is the main content, and the data log is added to it
        // as an inspector.
        inspectorPanel = JInspectorPanelFactory.build(buildContent());

        JComponentInspector<JComponent> insp = (JComponentInspector<JComponent>) inspectorPanel.addInspector(new JComponentInspector<JComponent>(buildPreview(),
                "Data Log", "Read values", true));

        // Gives the main content 70% of the divided space, leaving 30% for the data log, which
        // activate opens at once.
        inspectorPanel.setDefaultDividerLocation(0.7F);
        inspectorPanel.activate(insp);
        viewContainer.add(inspectorPanel.getComponent());
        viewContainer.add(buildFooter(), BorderLayout.SOUTH);
        setPreferredSize(new Dimension(600, 450));

        return viewContainer;
    }

    /**
     * Returns null; the run, clear, options and sink-type controls sit in the configuration
     * toolbar instead.
     */
    protected Component buildToolbar() {
        return null;
    }

    /**
     * An empty panel, set apart only by its component name.
     */
    private Component buildFooter() {
        JPanel footer = new JPanel();
        footer.setName("DataSinkPanelFooter");
        return footer;
    }

    private JComponent buildPreview() {
        // This model is the one that every listener and action below writes to. Horizontal
        // scrolling and the column control help with many property columns.
        tableModel = new DataSinkLogTableModel();
        JXTable logTable = JTableFactory.getInstance().makeJXTable(tableModel);
        logTable.setHorizontalScrollEnabled(true);
        logTable.setColumnControlVisible(true);
        return new CommonJScrollPane(logTable);
    }

    private JComponent buildContent() {
        JSplitPane split = UISupport.createHorizontalSplit(buildProperties(), buildConfigPanel());
        // Puts the divider 180 pixels from the left, which is the properties table's starting
        // width.
        split.setDividerLocation(180);

        return split;
    }

    private JComponent buildProperties() {
        // The cast relies on the step being a TestPropertyHolder. These are the same properties
        // that become the log's columns.
        propertiesTable = new PropertyHolderTable((TestPropertyHolder) getModelItem());
        JUndoableTextField textField = new JUndoableTextField(true);
        PropertyExpansionUI.addGetDataMenuItem(textField, getModelItem());
        // String cells are edited in an undoable text field that carries the get-data menu item.
        propertiesTable.getPropertiesTable().setDefaultEditor(String.class, new DefaultCellEditor(textField));
        return propertiesTable;
    }

    private JComponent buildConfigPanel() {
        // Starts empty; the constructor or the combo listener fills it with the chosen sink's
        // component.
        configPanel = (JPanel) UISupport.addTitledBorder(new JPanel(new BorderLayout()), "Configuration");

        JXToolBar toolbar = UISupport.createToolbar();
        toolbar.addRelatedGap();
        // Kept in a field so getRunAction can hand the same action out.
        runAction = new TestAction();
        runButton = UISupport.createToolbarButton(runAction);
        toolbar.addFixed(runButton);
        toolbar.addFixed(UISupport.createToolbarButton(new ClearLogAction()));
        Action action = SwingActionDelegate.createDelegate("DataSinkOptionsAction",
                getModelItem(), null, "/options.svg");

        JButton optionsButton = UISupport.createToolbarButton(action);
        // Clearing the text leaves the options button showing only its icon.
        optionsButton.setText(null);
        toolbar.addFixed(optionsButton);
        toolbar.addUnrelatedGap();

        // The offered types come from the registry, and each selected string is passed to
        // setDataSink.
        comboBox = new JComboBox(DataSinkRegistry.get().getTypes());
        comboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent event) {
                String selectedItem = (String) comboBox.getSelectedItem();
                // Null selections, such as the one the constructor sets when the step has no sink,
                // are skipped.
                if (selectedItem != null) {
                    // The step returns the sink it now holds, and that sink's component replaces
                    // everything in the configuration panel. revalidate then lays out the new
                    // child.
                    DataSink dataSink = getModelItem().setDataSink(selectedItem);
                    configPanel.removeAll();
                    configPanel.add(dataSink.getComponent(), BorderLayout.CENTER);
                    configPanel.revalidate();
                }
            }
        });

        toolbar.addLabeledFixed("Data Sink:", comboBox);

        // Glue pushes the help button to the far end of the toolbar.
        toolbar.addGlue();
        toolbar.addFixed(UISupport.createToolbarButton(new ShowOnlineHelpAction("/soapui/steps/data-sink.html")));
        toolbar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(configPanel, BorderLayout.CENTER);

        panel.setPreferredSize(new Dimension(300, 400));

        return panel;
    }

    /**
     * True for this step and for each owner up the chain (test case, test suite, project); any
     * other item gives false.
     */
    public boolean dependsOn(ModelItem modelItem) {
        if (modelItem == getModelItem() || modelItem == getModelItem().getTestCase()
                || modelItem == getModelItem().getTestCase().getTestSuite()
                || modelItem == getModelItem().getTestCase().getTestSuite().getProject()) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onClose(boolean canCancel) {
        // Removal mirrors the constructor's registrations. Without it, the step and test case
        // would keep calling into this closed panel and its table model. The close result is
        // whatever release() returns.
        getModelItem().removePropertyChangeListener(propertyChangeListener);
        getModelItem().removeTestPropertyListener(testPropertyListener);
        getModelItem().getTestCase().removeTestRunListener(testRunListener);

        configPanel.removeAll();
        inspectorPanel.release();
        propertiesTable.release();

        return release();
    }

    @Nullable
    public Action getRunAction() {
        return runAction;
    }

    private final class InternalTestRunListener extends TestRunListenerAdapter {
        @Override
        public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {
            // Only results of this step, with OK status and of the data-sink result type, are
            // logged. Results of other steps in the test case, and failed runs of this one, are
            // ignored.
            if (result.getTestStep() == getModelItem() && result.getStatus() == TestStepResult.TestStepStatus.OK
                    && result instanceof WsdlDataSinkTestStep.DataSinkTestStepResult) {
                tableModel.addValues(((WsdlDataSinkTestStep.DataSinkTestStepResult) result).getValues());
            }
        }
    }

    /**
     * Columns are the step's current properties, read live on each call. Each row is one
     * StringToStringMap of written values, and a cell looks up its value by its column's property
     * name. For example, with properties a and b and a row {a=1}, the row shows 1 under a, and the
     * lookup for b finds no entry.
     */
    public class DataSinkLogTableModel extends AbstractTableModel {
        private List<StringToStringMap> data = new ArrayList<StringToStringMap>();

        @Override
        public int getColumnCount() {
            return getModelItem().getProperties().size();
        }

        @Override
        public String getColumnName(int columnIndex) {
            return getModelItem().getPropertyNames()[columnIndex];
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Because the lookup is by name, rows logged before a rename are queried under the new
            // name.
            return data.get(rowIndex).get(getColumnName(columnIndex));
        }

        public void clear() {
            data.clear();
            fireTableDataChanged();
        }

        public synchronized void addValues(StringToStringMap values) {
            data.add(values);
            // Notifies only the newly appended last row at index size-1; for example, the fourth
            // entry fires rows 3 to 3.
            fireTableRowsInserted(data.size() - 1, data.size() - 1);
        }

        public void propertyChanged() {
            // A structure change makes the table rebuild its columns from getColumnCount and
            // getColumnName.
            fireTableStructureChanged();
        }
    }

    private class InternalPropertyChangeListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // A change of the dataSink property empties the log, so rows written through an
            // earlier sink do not stay on screen.
            if (evt.getPropertyName().equals("dataSink")) {
                tableModel.clear();
            }
        }
    }

    /**
     * Writes the step's current property values once, outside any test run, and logs them if the
     * step reports OK.
     */
    public class TestAction extends AbstractSwingAction<WsdlDataSinkTestStep> {
        public TestAction() {
            // The empty name leaves the button icon-only. The tooltip and start icon are passed to
            // the superclass, and the rollover and disabled variants are set here.
            super("", "Writes the current property values to the configured Data Sink", "/start.svg");
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/start.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/start.svg", SVGIconState.DISABLED));
        }

        @Override
        public void actionPerformed(ActionEvent event, WsdlDataSinkTestStep modelItem) {
            WsdlDataSinkTestStep dataSinkStep = DataSinkDesktopPanel.this.getModelItem();
            MockTestRunner mockRunner = new MockTestRunner(dataSinkStep.getTestCase());
            // A mock runner and context built on the step's test case let prepare, run and finish
            // be called from the editor without starting the test case.
            MockTestRunContext mockContext = new MockTestRunContext(mockRunner, dataSinkStep);
            try {
                final long start = System.nanoTime();
                // prepare has to come before run, and finish after it.
                dataSinkStep.prepare(mockRunner, mockContext);
                WsdlDataSinkTestStep.DataSinkTestStepResult result =
                        (WsdlDataSinkTestStep.DataSinkTestStepResult) dataSinkStep.run(mockRunner, mockContext);

                if (result.getStatus() == TestStepResult.TestStepStatus.OK) {
                    tableModel.addValues(result.getValues());
                } else if (result.getError() instanceof SQLException) {
                    // A SQL error is reported with the localized database message, and the
                    // original error is kept as the cause.
                    throw new Exception(messages.get("DataSinkDesktopPanel.SqlException"), result.getError());
                } else {
                    // finish runs before the throw. The message is the error's text, or the status
                    // name when the result carries no error.
                    dataSinkStep.finish(mockRunner, mockContext);
                    throw new Exception(result.getError() != null ? result.getError().getMessage()
                            : String.valueOf(result.getStatus()), result.getError());
                }

                dataSinkStep.finish(mockRunner, mockContext);
                final long end = System.nanoTime();

                // Converts nanoseconds to whole milliseconds by integer division: 2,750,000 ns
                // gives 2 ms.
                final long durationMS = (end - start) / 1000000;
                // The formatted duration is posted asynchronously as a status-bar message.
                EventBus.getEventBus().postAsync(new StatusBarMessage(null, String.format(messages.get("DataSinkDesktopPanel.StatusBar.WroteData"), durationMS)));
            } catch (Exception e) {
                UISupport.showErrorMessage(e);
            }
        }
    }

    /**
     * Empties the log table only; nothing already written to the sink is affected.
     */
    private class ClearLogAction extends AbstractAction {
        public ClearLogAction() {
            putValue(Action.SMALL_ICON, SVGCollectionManager.getOrCreateImage("/clear.svg", SVGIconState.DEFAULT));
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/clear.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/clear.svg", SVGIconState.DISABLED));
            putValue(Action.SHORT_DESCRIPTION, "Clears the data log");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            tableModel.clear();
        }
    }

    /**
     * Any add, remove, rename or move of a step property changes the log's columns, so each event
     * triggers a structure refresh while existing rows are kept.
     */
    private class InternalTestPropertyListener extends TestPropertyListenerAdapter {
        @Override
        public void propertyAdded(String name) {
            tableModel.propertyChanged();
        }

        @Override
        public void propertyRemoved(String name) {
            tableModel.propertyChanged();
        }

        @Override
        public void propertyRenamed(String oldName, String newName) {
            tableModel.propertyChanged();
        }

        @Override
        public void propertyMoved(String name, int oldIndex, int newIndex) {
            tableModel.propertyChanged();
        }
    }
}
