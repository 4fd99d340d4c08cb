package com.eviware.soapui.security.ui;

import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.security.scan.SensitiveFileSecurityScan.SensitiveFile;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SensitiveFilesTableModel extends AbstractTableModel {
    private static final String[] COLUMNS = {"File", "Description"};

    private final List<SensitiveFile> sensitiveFiles;

    public SensitiveFilesTableModel(List<SensitiveFile> sensitiveFiles) {
        this.sensitiveFiles = sensitiveFiles;
    }

    public List<SensitiveFile> getSensitiveFiles() {
        return sensitiveFiles;
    }

    public void addFile(String file, String description) {
        sensitiveFiles.add(new SensitiveFile(file, description));
        fireTableRowsInserted(sensitiveFiles.size() - 1, sensitiveFiles.size() - 1);
    }

    public void removeRows(int[] rows) {
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            if (sorted[i] >= 0 && sorted[i] < sensitiveFiles.size()) {
                sensitiveFiles.remove(sorted[i]);
            }
        }
        fireTableDataChanged();
    }

    @Override
    public int getRowCount() {
        return sensitiveFiles.size();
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
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    @Override
    public Object getValueAt(int row, int column) {
        SensitiveFile file = sensitiveFiles.get(row);
        return column == 0 ? file.getFile() : file.getDescription();
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        SensitiveFile file = sensitiveFiles.get(row);
        if (column == 0) {
            file.setFile((String) value);
        } else {
            file.setDescription((String) value);
        }
        fireTableCellUpdated(row, column);
    }
}
