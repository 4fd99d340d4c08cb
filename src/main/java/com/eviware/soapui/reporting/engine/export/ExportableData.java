package com.eviware.soapui.reporting.engine.export;

/**
 * Table-shaped data of a sub-report that the exporters write as CSV or XML.
 */
public interface ExportableData {
    String getDataName();

    String getRowName();

    int getRowCount();

    int getColumnCount();

    String getColumnName(int columnIndex);

    /**
     * row is below getRowCount and column below getColumnCount.
     */
    Object getValueAt(int row, int column);
}
