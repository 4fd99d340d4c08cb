package com.eviware.soapui.impl.wsdl.loadtest.data;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The history of a load test's statistics: one table of samples per step (index -1 for the
 * total) and per statistic. No load test runs here, so the tables stay empty unless rows are added.
 */
public class StatisticsHistory {
    private final LoadTestStatistics statistics;

    /**
     * Rows of sampled values over time; columns are the statistics (or, for a statistic's
     * history, the steps).
     */
    public class StatisticsHistoryModel extends AbstractTableModel {
        private final List<Object[]> rows = new ArrayList<>();
        private final String[] columnNames;

        public StatisticsHistoryModel(String[] columnNames) {
            this.columnNames = columnNames;
        }

        public void addRow(Object[] row) {
            rows.add(row);
            fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
        }

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            Object[] row = rows.get(rowIndex);
            return columnIndex < row.length ? row[columnIndex] : null;
        }
    }

    public StatisticsHistory(LoadTestStatistics statistics) {
        this.statistics = statistics;
    }

    public LoadTestStatistics getStatistics() {
        return statistics;
    }

    /**
     * The step index is ignored here; SoapUI returns that step's sampled history, with -1 for the
     * total.
     */
    public StatisticsHistoryModel getTestStepHistory(int testStepIndex) {
        LoadTestStatistics.Statistic[] values = LoadTestStatistics.Statistic.values();
        String[] names = new String[values.length + 1];
        names[0] = "Time";
        for (int i = 0; i < values.length; i++) {
            names[i + 1] = values[i].name();
        }
        return new StatisticsHistoryModel(names);
    }

    public StatisticsHistoryModel getStatisticsValueHistory(LoadTestStatistics.Statistic statistic) {
        return new StatisticsHistoryModel(new String[] {"Time", statistic.name()});
    }
}
