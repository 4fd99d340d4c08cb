package com.eviware.soapui.impl.wsdl.loadtest.data;

import javax.swing.table.AbstractTableModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class LoadTestStatistics extends AbstractTableModel {
    public enum Statistic {
        MININMUM, MAXIMUM, AVERAGE, LAST, CNT, TPS, BYTES, BPS, ERRORS, SUM, ERRORRATIO
    }

    private final StatisticsHistory history = new StatisticsHistory(this);

    public StatisticsHistory getHistory() {
        return history;
    }

    /**
     * Always 0 here; SoapUI has one row per step plus a total.
     */
    public int getRowCount() {
        return 0;
    }

    public int getColumnCount() {
        return Statistic.values().length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return null;
    }
}
