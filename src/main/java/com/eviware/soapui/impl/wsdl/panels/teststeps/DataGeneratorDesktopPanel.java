/*
 * Builds the editor for a data generator test step. It has a toolbar, a table of the step's
 * generated properties, and below the table a configuration area that shows the selected
 * property's own component. The table model keeps no data of its own: it reads every cell from the
 * step and writes edits back through it. An InternalTestPropertyListener, registered in the
 * constructor and removed in onClose, turns the step's add, remove, rename, move and value-change
 * events into table-model events. The toolbar actions run the step once against a mock runner, and
 * add, remove or reorder properties; the selection listener swaps the configuration component and
 * sets which buttons are enabled.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.actions.ShowOnlineHelpAction;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunContext;
import com.eviware.soapui.impl.wsdl.panels.support.MockTestRunner;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.DataGeneratorProperty;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.DataGeneratorPropertyRegistry;
import com.eviware.soapui.impl.wsdl.teststeps.datagen.WsdlDataGeneratorTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.ui.support.ModelItemHeaderDesktopPanel;
import com.eviware.x.form.ValidationMessage;
import com.eviware.x.form.XFormDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldValidator;
import com.eviware.x.form.support.ADialogBuilder;
import com.eviware.x.form.support.AField;
import com.eviware.x.form.support.AForm;
import com.eviware.x.form.validators.RequiredValidator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;

/**
 * DesktopPanel for WsdlDataGeneratorTestStep
 */

public class DataGeneratorDesktopPanel extends ModelItemHeaderDesktopPanel<WsdlDataGeneratorTestStep> {
    /**
     * View of tableModel; view rows are converted to model indexes before they are used to look up
     * properties in the step.
     */
    private JXTable propertyTable;
    /**
     * Titled "Configuration" panel whose only child, placed at CENTER, is replaced with the
     * selected property's component each time the selection changes.
     */
    private JPanel propertyPanel;
    private Action runAction;
    private JButton runButton;
    private JButton addButton;
    private JButton removeButton;
    private JButton moveUpButton;
    private JButton moveDownButton;
    private PropertyTableModel tableModel;

    /**
     * Kept in a field so that onClose can remove the same instance that the constructor
     * registered.
     */
    private InternalTestPropertyListener testPropertyListener;

    public class RunAction extends AbstractSwingAction<WsdlDataGeneratorTestStep> {
        public RunAction() {
            super("", "Generate a new value for all properties", "/start.svg");
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/start.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/start.svg", SVGIconState.DISABLED));
        }

        /**
         * Generates one round of values by preparing and running the step outside a real test run,
         * then repaints the table.
         */
        @Override
        public void actionPerformed(ActionEvent event, WsdlDataGeneratorTestStep selectedItem) {
            Analytics.trackAction(ReadyApiActions.RUN_TEST_STEP, "Type", "DataGen", "RunTestStepType", "DataGen");
            WsdlDataGeneratorTestStep testStep = getModelItem();

            try {
                // A mock runner and context built around the step's test case let prepare and run
                // execute on their own; prepare is called before run, in that order.
                MockTestRunner testRunner = new MockTestRunner(testStep.getTestCase());
                MockTestRunContext context = new MockTestRunContext(testRunner, testStep);

                testStep.prepare(testRunner, context);
                testStep.run(testRunner, context);

                // read every value once so the table shows the generated ones
                for (TestProperty p : testStep.getPropertyList()) {
                    p.getValue();
                }

                // Marks every row as updated so the "Last value returned" column is re-read; with
                // zero rows the range end would be -1, so the event is skipped.
                int cnt = tableModel.getRowCount();
                if (cnt > 0) {
                    tableModel.fireTableRowsUpdated(0, cnt - 1);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public class RemovePropertyAction extends AbstractSwingAction<WsdlDataGeneratorTestStep> {
        public RemovePropertyAction() {
            super("", "Removes the selected property", "/delete.svg");
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/delete.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/delete.svg", SVGIconState.DISABLED));
        }

        /**
         * The table changes only through InternalTestPropertyListener.propertyRemoved, not in this
         * action.
         */
        public void actionPerformed(ActionEvent e, WsdlDataGeneratorTestStep selectedItem) {
            // With no selection getSelectedRow returns -1; otherwise the row is converted to a model
            // index so removal stays correct when the table is sorted.
            int viewRow = propertyTable.getSelectedRow();
            int row = viewRow == -1 ? -1 : propertyTable.convertRowIndexToModel(viewRow);

            if (row != -1) {
                String propertyName = getModelItem().getPropertyAt(row).getName();
                if (UISupport.confirm("Remove property [" + propertyName + "]", "Remove Property")) {
                    getModelItem().removeProperty(propertyName);
                }
            }
        }
    }

    /**
     * ADialogBuilder builds the dialog from the annotations on this class: a string Name field and
     * an enumeration Type field, keyed by the NAME and TYPE constants.
     */
    @AForm(name = "Add Generated Property", description = "Specify property name and type")
    public class AddPropertyAction extends AbstractSwingAction<WsdlDataGeneratorTestStep> {
        /**
         * Built on first use and then reused, so the validators are attached only once.
         */
        private XFormDialog dialog;

        @AField(description = "The name of the new property", name = "Name", type = AField.AFieldType.STRING)
        public final static String NAME = "Name";

        @AField(description = "The type of the new property", name = "Type", type = AField.AFieldType.ENUMERATION)
        public final static String TYPE = "Type";

        public AddPropertyAction() {
            super("", "Adds a new generated property", "/add.svg");
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/add.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/add.svg", SVGIconState.DISABLED));
        }

        public void actionPerformed(ActionEvent e, WsdlDataGeneratorTestStep selectedItem) {
            if (dialog == null) {
                dialog = ADialogBuilder.buildDialog(getClass());

                dialog.getFormField(NAME).addFormFieldValidator(new RequiredValidator("Name is required"));
                // Rejects a name the step already has; returning null means the field has no
                // validation messages.
                dialog.getFormField(NAME).addFormFieldValidator(new XFormFieldValidator() {
                    public ValidationMessage[] validateField(XFormField formField) {
                        if (getModelItem().hasProperty(formField.getValue())) {
                            return new ValidationMessage[]{new ValidationMessage("Property Name [" + formField.getValue()
                                    + "] already taken", formField)};
                        } else {
                            return null;
                        }
                    }
                });
            }

            // The type options are set each time the dialog is shown, so they follow the
            // registry's current types.
            dialog.setOptions(TYPE, DataGeneratorPropertyRegistry.get().getTypes());
            if (dialog.show()) {
                WsdlDataGeneratorTestStep testStep = getModelItem();
                DataGeneratorProperty property = testStep.addProperty(dialog.getValue(NAME), dialog.getValue(TYPE));
                // A null result from addProperty is reported as a name clash.
                if (property == null) {
                    UISupport.showErrorMessage("Property with name [" + dialog.getValue(NAME) + "] already exists");
                } else {
                    // Selects the last row, where the new property is expected to appear; the
                    // selection listener then shows its configuration.
                    propertyTable.setRowSelectionInterval(testStep.getPropertyCount() - 1, testStep.getPropertyCount() - 1);
                }
            }
        }
    }

    /**
     * The UI is built before the listener is registered, so tableModel exists by the time any
     * property event arrives.
     */
    public DataGeneratorDesktopPanel(WsdlDataGeneratorTestStep modelItem) {
        super(modelItem);

        buildDesktopPanelUI();

        testPropertyListener = new InternalTestPropertyListener();
        modelItem.addTestPropertyListener(testPropertyListener);
    }

    protected Component buildViewContainer() {
        JComponent splitPane = (JComponent) buildContent();
        splitPane.setBorder(createViewContainerBorder());
        return splitPane;
    }


    private Component buildContent() {
        // The property table sits in the top half of the split and the configuration editor in the
        // bottom half.
        return UISupport.createVerticalSplit(buildPropertyTable(), buildPropertyEditor());
    }

    private Component buildPropertyEditor() {
        JPanel panel = new JPanel(new BorderLayout());

        propertyPanel = (JPanel) UISupport.addTitledBorder(panel, "Configuration");
        return propertyPanel;
    }

    private Component buildPropertyTable() {
        tableModel = new PropertyTableModel();
        propertyTable = JTableFactory.getInstance().makeJXTable(tableModel);

        propertyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Ignores the intermediate events fired while a selection is still being dragged,
                // so the editor is rebuilt only once per change.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                propertyPanel.removeAll();

                int viewRow = propertyTable.getSelectedRow();
                // Converts the view row to a model index so that a sorted table still maps to the
                // right property in the step.
                int ix = viewRow == -1 ? -1 : propertyTable.convertRowIndexToModel(viewRow);

                DataGeneratorProperty property = ix == -1 ? null : getModelItem().getPropertyAt(ix);

                if (property != null) {
                    propertyPanel.add(property.getComponent(), BorderLayout.CENTER);
                }

                propertyPanel.revalidate();
                propertyPanel.repaint();

                // removeButton and the move buttons are toolbar fields, so they must already exist
                // when the first selection event fires.
                removeButton.setEnabled(property != null);

                // can property move up?
                if (ix == 0) {
                    moveUpButton.setEnabled(false);
                } else {
                    moveUpButton.setEnabled(true);
                }

                // can property move down?
                if (ix == getModelItem().getPropertyCount() - 1) {
                    moveDownButton.setEnabled(false);
                } else {
                    moveDownButton.setEnabled(true);
                }

            }

        });

        // Type choices are read from the registry once, when the table is built. The Mode column
        // offers only STEP and READ. The Shared column gets its editor from getColumnClass.
        propertyTable.getColumn(1).setCellEditor(new DefaultCellEditor(new JComboBox(DataGeneratorPropertyRegistry.get()
                .getTypes())));
        propertyTable.getColumn(2).setCellEditor(
                new DefaultCellEditor(new JComboBox(new Object[]{DataGeneratorProperty.GenerateMode.STEP,
                        DataGeneratorProperty.GenerateMode.READ})));

        return UISupport.addTitledBorder(new CommonJScrollPane(propertyTable), "Properties");
    }

    protected Component buildToolbar() {
        JXToolBar toolbar = UISupport.createSmallToolbar();

        runAction = new RunAction();
        runButton = UISupport.createToolbarButton(runAction);

        toolbar.addFixed(runButton);
        toolbar.addRelatedGap();

        addButton = UISupport.createToolbarButton(new AddPropertyAction());
        toolbar.addFixed(addButton);
        // The remove and move buttons start disabled; the selection listener enables them once a
        // row is selected.
        removeButton = UISupport.createToolbarButton(new RemovePropertyAction(), false);
        toolbar.addFixed(removeButton);
        moveUpButton = UISupport.createToolbarButton(new MovePropertyUpAction(), false);
        toolbar.addFixed(moveUpButton);
        moveDownButton = UISupport.createToolbarButton(new MovePropertyDownAction(), false);
        toolbar.addFixed(moveDownButton);

        moveUpButton.setEnabled(false);
        moveDownButton.setEnabled(false);

        toolbar.addGlue();
        toolbar.add(UISupport.createToolbarButton(new ShowOnlineHelpAction("/soapui/steps/data-gen.html")));

        return toolbar;
    }

    /**
     * The panel is tied to its step and to the step's test case, test suite and project.
     */
    public boolean dependsOn(ModelItem modelItem) {
        return modelItem == getModelItem() || modelItem == getModelItem().getTestCase()
                || modelItem == getModelItem().getTestCase().getTestSuite()
                || modelItem == getModelItem().getTestCase().getTestSuite().getProject();
    }

    /**
     * Adapts the step's property list to a five-column table. Row i is
     * getModelItem().getPropertyAt(i), and each call reads the step anew.
     */
    private class PropertyTableModel extends AbstractTableModel {
        /**
         * Reports only the last row as inserted, which matches a property appended at the end.
         */
        public void nameAdded() {
            fireTableRowsInserted(getRowCount() - 1, getRowCount() - 1);
        }

        /**
         * A removal can affect any row, so the whole table is refreshed.
         */
        public void nameRemoved() {
            refresh();
        }

        public void refresh() {
            fireTableDataChanged();
        }

        public int getColumnCount() {
            return 5;
        }

        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Name";
                case 1:
                    return "Type";
                case 2:
                    return "Mode";
                case 3:
                    return "Shared";
                case 4:
                    return "Last value returned";
            }

            return null;
        }

        public Class<?> getColumnClass(int columnIndex) {
            // Boolean for "Shared" makes the table show a check box; every other column is
            // declared as String.
            return columnIndex == 3 ? Boolean.class : String.class;
        }

        public int getRowCount() {
            WsdlDataGeneratorTestStep modelItem = getModelItem();
            // With no model item the table shows zero rows.
            return modelItem == null ? 0 : modelItem.getPropertyCount();
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            DataGeneratorProperty property = getModelItem().getPropertyAt(rowIndex);
            String strValue = aValue.toString();

            switch (columnIndex) {
                case 0:
                    // An empty or unchanged name is ignored; a name already used by another
                    // property shows an error and nothing is renamed.
                    if (StringUtils.hasContent(strValue) && !strValue.equals(property.getName())) {
                        if (getModelItem().getProperty(strValue) == null) {
                            getModelItem().renameProperty(property.getName(), strValue);
                        } else {
                            UISupport.showErrorMessage("Property with name [" + strValue + "] already exists");
                        }
                    }
                    break;
                case 1:
                    if (StringUtils.hasContent(strValue) && !strValue.equals(property.getTypeName())
                            && UISupport.confirm("Change type of property?\n(existing configuration will be lost", "Change Type")) {
                        propertyTable.clearSelection();
                        property.setTypeName(strValue);
                    }
                    break;
                case 2:
                    // The cast relies on the Mode column's combo editor, which supplies
                    // GenerateMode values.
                    property.setMode((DataGeneratorProperty.GenerateMode) aValue);
                    break;
                case 3:
                    property.setShared((Boolean) aValue);
                    break;
            }

            // Selecting the edited row again rebuilds the configuration panel, which matters after
            // a type change has cleared the selection.
            propertyTable.setRowSelectionInterval(rowIndex, rowIndex);
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            DataGeneratorProperty property = getModelItem().getPropertyAt(rowIndex);

            switch (columnIndex) {
                case 0:
                    return property.getName();
                case 1:
                    return property.getTypeName();
                case 2:
                    return property.getMode();
                case 3:
                    return property.isShared();
                case 4:
                    // The last generated value is looked up in the step by property name.
                    return getModelItem().getLastReturnedValue(property.getName());
            }

            return null;
        }

        /**
         * Every cell accepts edits, but setValueAt has no case for column 4, so edits to "Last
         * value returned" change nothing.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

    }

    @Override
    public boolean onClose(boolean canCancel) {
        // The listener is removed before release so that the step no longer holds a reference to
        // this panel.
        getModelItem().removeTestPropertyListener(testPropertyListener);
        return release();
    }

    /**
     * Null until the toolbar has been built, because runAction is assigned only there.
     */
    @Nullable
    public Action getRunAction() {
        return runAction;
    }

    private class MovePropertyUpAction extends AbstractAction {
        public MovePropertyUpAction() {
            SVGIconUtils.setStateImagesToAction(this, "/move_up.svg");
            putValue(Action.SHORT_DESCRIPTION, "Moves selected property up one row");
        }

        public void actionPerformed(ActionEvent e) {
            // The selection follows the moved property: with row 2 selected, the property moves to
            // index 1 and row 1 becomes selected.
            int ix = propertyTable.getSelectedRow();
            if (ix != -1 && ix > 0) {
                getModelItem().moveProperty(ix, ix - 1);
                propertyTable.setRowSelectionInterval(ix - 1, ix - 1);
            }
        }
    }

    private class MovePropertyDownAction extends AbstractAction {
        public MovePropertyDownAction() {
            SVGIconUtils.setStateImagesToAction(this, "/move_down.svg");
            putValue(Action.SHORT_DESCRIPTION, "Moves selected property down one row");
        }

        public void actionPerformed(ActionEvent e) {
            int ix = propertyTable.getSelectedRow();
            // iy is the last index. With four properties iy is 3, so only rows 0 to 2 can move
            // down.
            int iy = getModelItem().getPropertyCount() - 1;

            if (ix != -1 && ix < iy) {
                getModelItem().moveProperty(ix, ix + 1);
                propertyTable.setRowSelectionInterval(ix + 1, ix + 1);
            }
        }
    }

    /**
     * Maps the step's property events onto table-model events so the table stays in step with the
     * step's property list.
     */
    private class InternalTestPropertyListener extends TestPropertyListenerAdapter {
        public void propertyAdded(String name) {
            tableModel.nameAdded();
        }

        public void propertyRemoved(String name) {
            tableModel.nameRemoved();
        }

        public void propertyRenamed(String oldName, String newName) {
            tableModel.refresh();
        }

        public void propertyMoved(String name, int oldIndex, int newIndex) {
            tableModel.refresh();
        }

        public void propertyValueChanged(String name, String oldValue, String newValue) {
            // A value change repaints only the "Last value returned" cell in that property's row.
            tableModel.fireTableCellUpdated(getModelItem().getPropertyIndex(name), 4);
        }
    }
}
