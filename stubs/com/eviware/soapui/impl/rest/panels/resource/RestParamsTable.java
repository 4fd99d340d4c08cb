package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder;
import com.eviware.soapui.model.testsuite.TestProperty;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The parameters of a REST resource or request as a table of names and values; values are edited
 * in place.
 */
public class RestParamsTable extends JPanel {
    private final RestParamsPropertyHolder params;
    private final JTable paramsTable;

    public RestParamsTable(RestParamsPropertyHolder params) {
        super(new BorderLayout());
        this.params = params;
        paramsTable = new JTable(new ParamsTableModel());
        JScrollPane scrollPane = new JScrollPane(paramsTable);
        scrollPane.setPreferredSize(new Dimension(300, 100));
        add(scrollPane, BorderLayout.CENTER);
    }

    public JTable getParamsTable() {
        return paramsTable;
    }

    public RestParamsPropertyHolder getParams() {
        return params;
    }

    public void refresh() {
        ((AbstractTableModel) paramsTable.getModel()).fireTableDataChanged();
    }

    public void release() {
    }

    private class ParamsTableModel extends AbstractTableModel {
        @Override
        public int getRowCount() {
            return params == null ? 0 : params.getPropertyCount();
        }

        @Override
        public int getColumnCount() {
            // Only name and value columns here, unlike the SoapUI parameters table, which also
            // shows each parameter's style and level.
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Name" : "Value";
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == 1 && !params.getPropertyAt(rowIndex).isReadOnly();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            TestProperty property = params.getPropertyAt(rowIndex);
            return columnIndex == 0 ? property.getName() : property.getValue();
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            if (columnIndex == 1) {
                params.getPropertyAt(rowIndex).setValue(value == null ? null : value.toString());
                fireTableCellUpdated(rowIndex, columnIndex);
            }
        }
    }
}
