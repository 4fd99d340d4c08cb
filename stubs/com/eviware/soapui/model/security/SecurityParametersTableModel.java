package com.eviware.soapui.model.security;

import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.security.support.SecurityCheckedParameterHolder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityParametersTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"Label", "Name", "Path", "Enabled"};

    private final SecurityCheckedParameterHolder parameterHolder;

    public SecurityParametersTableModel(SecurityCheckedParameterHolder parameterHolder) {
        this.parameterHolder = parameterHolder;
    }

    public SecurityCheckedParameterHolder getParameterHolder() {
        return parameterHolder;
    }

    public boolean addParameter(String label, String name, String xpath) {
        boolean added = parameterHolder.addParameter(label, name, xpath);
        if (added) {
            fireTableRowsInserted(parameterHolder.size() - 1, parameterHolder.size() - 1);
        }
        return added;
    }

    public void removeRows(int[] rows) {
        int[] sorted = rows.clone();
        java.util.Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            if (sorted[i] >= 0 && sorted[i] < parameterHolder.size()) {
                parameterHolder.removeParameter(parameterHolder.getParameterAt(sorted[i]));
            }
        }
        fireTableDataChanged();
    }

    public SecurityCheckedParameter getParameterAt(int row) {
        return parameterHolder.getParameterAt(row);
    }

    @Override
    public int getRowCount() {
        return parameterHolder.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 3 ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public Object getValueAt(int row, int column) {
        SecurityCheckedParameter parameter = parameterHolder.getParameterAt(row);
        switch (column) {
            case 0:
                return parameter.getLabel();
            case 1:
                return parameter.getName();
            case 2:
                return parameter.getXpath();
            default:
                return parameter.isChecked();
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        SecurityCheckedParameter parameter = parameterHolder.getParameterAt(row);
        switch (column) {
            case 0:
                parameter.setLabel((String) value);
                break;
            case 1:
                parameter.setName((String) value);
                break;
            case 2:
                parameter.setXpath((String) value);
                break;
            default:
                parameter.setChecked(Boolean.TRUE.equals(value));
        }
        fireTableCellUpdated(row, column);
    }
}
