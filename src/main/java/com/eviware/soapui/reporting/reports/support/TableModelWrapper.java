package com.eviware.soapui.reporting.reports.support;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Read-only view of a live table model (load test statistics, data sink rows, statistics
 * history) handed to a report data source; every read goes to the wrapped model, so a report
 * sees the rows current when it is filled.
 */
public class TableModelWrapper extends AbstractTableModel {
    /**
     * Kept without copying, so row count and values can differ between two reads.
     */
    private final TableModel tableModel;

    public TableModelWrapper(TableModel tableModel) {
        this.tableModel = tableModel;
    }

    @Override
    public int getRowCount() {
        return tableModel.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(row, column);
    }

    /**
     * Always false, and AbstractTableModel's setValueAt does nothing, so no edit made through this
     * view reaches the wrapped model.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
