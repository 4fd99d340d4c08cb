package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.environment.EnvironmentListener;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.welvitro.soapui.ui.components.PropertiesScrollPane;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A table of a holder's properties with a toolbar to add, remove and move them (in the holder, when
 * it can change its properties).
 */
public class PropertyHolderTable extends JPanel {
    protected final TestPropertyHolder holder;
    protected DefaultPropertyHolderTableModel propertiesModel;
    protected JTable propertiesTable;
    protected Action addPropertyAction;
    protected Action removePropertyAction;
    protected Action movePropertyUpAction;
    protected Action movePropertyDownAction;
    protected Action togglePropertyEncryptionAction;
    private final String helpUrl;
    private JXToolBar toolbar;
    private PropertiesScrollPane propertiesScrollPane;
    private EnvironmentListener environmentListener;
    private final ProjectListener projectListener = new ProjectListenerAdapter() {
    };

    public PropertyHolderTable(TestPropertyHolder holder) {
        this(holder, null, null, null);
    }

    public PropertyHolderTable(TestPropertyHolder holder, DefaultPropertyHolderTableModel model, String helpUrl) {
        this(holder, model, helpUrl, null);
    }

    public PropertyHolderTable(TestPropertyHolder holder, DefaultPropertyHolderTableModel model, String helpUrl,
                               Color background) {
        super(new BorderLayout());
        this.holder = holder;
        this.propertiesModel = model;
        this.helpUrl = helpUrl;
        buildUI();
        if (background != null) {
            setBackground(background);
        }
    }

    protected void buildUI() {
        if (propertiesModel == null) {
            propertiesModel = new DefaultPropertyHolderTableModel(holder);
        }
        JTable table = buildPropertiesTable();
        toolbar = buildToolbar();
        add(toolbar, BorderLayout.NORTH);
        propertiesScrollPane = new PropertiesScrollPane(table);
        add(propertiesScrollPane, BorderLayout.CENTER);
        propertiesTable.getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                updateActionsToolbar(propertiesTable.getSelectedRow());
            }
        });
    }

    protected JTable buildPropertiesTable() {
        propertiesTable = new PropertiesHolderJTable(this);
        return propertiesTable;
    }

    protected JXToolBar buildToolbar() {
        JXToolBar bar = new JXToolBar();
        addPropertyAction = new TableAction("Add Property", this::addProperty);
        removePropertyAction = new TableAction("Remove Property", this::removeSelectedProperties);
        movePropertyUpAction = new TableAction("Move Up", () -> moveSelectedProperty(-1));
        movePropertyDownAction = new TableAction("Move Down", () -> moveSelectedProperty(1));
        addPropertyAction.setEnabled(holder instanceof MutableTestPropertyHolder);
        removePropertyAction.setEnabled(false);
        movePropertyUpAction.setEnabled(false);
        movePropertyDownAction.setEnabled(false);
        for (Action action : new Action[]{addPropertyAction, removePropertyAction, movePropertyUpAction,
                movePropertyDownAction}) {
            bar.add(UISupport.createToolbarButton(action));
        }
        return bar;
    }

    /** Asks for the name of a new property and adds it to the holder. */
    private void addProperty() {
        String name = UISupport.prompt("Specify unique property name", "Add Property", "");
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        if (holder.hasProperty(name.trim())) {
            UISupport.showErrorMessage("Property name [" + name.trim() + "] already exists");
            return;
        }
        ((MutableTestPropertyHolder) holder).addProperty(name.trim());
        int row = propertiesModel.getRowCount() - 1;
        if (row >= 0) {
            propertiesTable.getSelectionModel().setSelectionInterval(row, row);
        }
    }

    private void removeSelectedProperties() {
        if (propertiesTable.isEditing()) {
            propertiesTable.getCellEditor().stopCellEditing();
        }
        List<String> names = new ArrayList<>();
        for (int row : propertiesTable.getSelectedRows()) {
            names.add(getPropertyNameAtRow(row));
        }
        for (String name : names) {
            ((MutableTestPropertyHolder) holder).removeProperty(name);
        }
    }

    private void moveSelectedProperty(int offset) {
        int row = propertiesTable.getSelectedRow();
        String name = getPropertyNameAtRow(row);
        if (name == null) {
            return;
        }
        ((MutableTestPropertyHolder) holder).moveProperty(name, row + offset);
        propertiesModel.moveProperty(name, row, row + offset);
        propertiesTable.getSelectionModel().setSelectionInterval(row + offset, row + offset);
    }

    protected void updateActionsToolbar(int selectedRow) {
        int count = holder instanceof MutableTestPropertyHolder ? propertiesTable.getSelectedRowCount() : 0;
        if (removePropertyAction != null) {
            removePropertyAction.setEnabled(count >= 1 && !propertiesTable.isEditing());
        }
        if (movePropertyUpAction != null) {
            movePropertyUpAction.setEnabled(selectedRow > 0 && count == 1);
        }
        if (movePropertyDownAction != null) {
            movePropertyDownAction.setEnabled(selectedRow >= 0 && selectedRow < propertiesTable.getRowCount() - 1
                    && count == 1);
        }
    }

    public DefaultCellEditor createAccessibleCellEditor(JTextField textField) {
        return new DefaultCellEditor(textField);
    }

    /** The name of the property shown in the given table row, or null. */
    public String getPropertyNameAtRow(int row) {
        if (row < 0 || propertiesTable == null || propertiesModel == null) {
            return null;
        }
        TestProperty property = propertiesModel.getPropertyAtRow(propertiesTable.convertRowIndexToModel(row));
        return property == null ? null : property.getName();
    }

    public TestPropertyHolder getHolder() {
        return holder;
    }

    public JTable getPropertiesTable() {
        return propertiesTable;
    }

    public DefaultPropertyHolderTableModel getPropertiesModel() {
        return propertiesModel;
    }

    public JXToolBar getToolbar() {
        return toolbar;
    }

    public PropertiesScrollPane getPropertiesScrollPane() {
        return propertiesScrollPane;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public ProjectListener getProjectListener() {
        return projectListener;
    }

    public void setEnvironmentListener(EnvironmentListener environmentListener) {
        this.environmentListener = environmentListener;
    }

    public EnvironmentListener getEnvironmentListener() {
        return environmentListener;
    }

    public void release() {
        if (propertiesModel != null) {
            propertiesModel.release();
        }
    }

    private static class TableAction extends AbstractAction {
        private final Runnable work;

        TableAction(String name, Runnable work) {
            super(name);
            this.work = work;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            work.run();
        }
    }

    /** The table of the panel. */
    public static class PropertiesHolderJTable extends JTable {
        private final PropertyHolderTable propertyHolderTable;

        public PropertiesHolderJTable(PropertyHolderTable propertyHolderTable) {
            super(propertyHolderTable.getPropertiesModel());
            this.propertyHolderTable = propertyHolderTable;
        }

        public PropertyHolderTable getPropertyHolderTable() {
            return propertyHolderTable;
        }
    }

    /** Renders property values; needHideValue marks the cells a subclass may mask. */
    public static class PropertiesTableCellRenderer extends DefaultTableCellRenderer {
        protected boolean needHideValue;
        private final PropertyHolderTable propertyHolderTable;

        public PropertiesTableCellRenderer() {
            this(null);
        }

        public PropertiesTableCellRenderer(PropertyHolderTable propertyHolderTable) {
            this.propertyHolderTable = propertyHolderTable;
        }

        public PropertyHolderTable getPropertyHolderTable() {
            return propertyHolderTable;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }
    }
}
