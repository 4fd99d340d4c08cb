package com.eviware.soapui.impl.wsdl.panels.teststeps.support;

import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;

import javax.swing.table.AbstractTableModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The properties of a holder as a table of name and value; edits go to the holder.
 */
public class DefaultPropertyHolderTableModel extends AbstractTableModel {
    protected TestPropertyHolder params;
    private final TestPropertyListener holderListener = new TestPropertyListener() {
        @Override
        public void propertyAdded(String name) {
            fireTableDataChanged();
        }

        @Override
        public void propertyRemoved(String name) {
            fireTableDataChanged();
        }

        @Override
        public void propertyRenamed(String oldName, String newName) {
            fireTableDataChanged();
        }

        @Override
        public void propertyValueChanged(String name, String oldValue, String newValue) {
            fireTableDataChanged();
        }

        @Override
        public void propertyMoved(String name, int oldIndex, int newIndex) {
            fireTableDataChanged();
        }
    };

    public DefaultPropertyHolderTableModel(TestPropertyHolder holder) {
        this.params = holder;
        if (holder != null) {
            holder.addTestPropertyListener(holderListener);
        }
    }

    public TestProperty getPropertyAtRow(int row) {
        return params == null ? null : params.getPropertyAt(row);
    }

    public void moveProperty(String propertyName, int oldIndex, int newIndex) {
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return params == null ? 0 : params.getPropertyCount();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "Name" : "Value";
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        TestProperty property = getPropertyAtRow(rowIndex);
        return columnIndex == 1 && property != null && !property.isReadOnly();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        TestProperty property = getPropertyAtRow(rowIndex);
        if (property == null) {
            return null;
        }
        return columnIndex == 0 ? property.getName() : property.getValue();
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        TestProperty property = getPropertyAtRow(rowIndex);
        if (property != null && columnIndex == 1) {
            property.setValue(value == null ? null : value.toString());
        }
    }

    public void release() {
        if (params != null) {
            params.removeTestPropertyListener(holderListener);
        }
    }
}
