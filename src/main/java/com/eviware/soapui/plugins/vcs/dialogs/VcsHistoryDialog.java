/*
 * A modal dialog that shows a list of history entries in a table backed by an inline model. Each
 * row reads one entry by index, and the column titles come from COLUMNS in order. The model does
 * not override isCellEditable, so AbstractTableModel's default keeps every cell read-only.
 */
package com.eviware.soapui.plugins.vcs.dialogs;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.HistoryEntry;

/**
 * Shows the project's commit history, one commit a row: its version, author, date and message.
 */
public class VcsHistoryDialog extends JDialog {
    /**
     * This order must match the cases in getValueAt: 0 version, 1 author, 2 date, 3 message.
     */
    private static final String[] COLUMNS = {"Version", "Author", "Date", "Message"};

    private final WsdlProjectPro project;
    private final List<HistoryEntry> history;

    public VcsHistoryDialog(WsdlProjectPro project, List<HistoryEntry> history) {
        this.project = project;
        this.history = history;
        setTitle("History of " + project.getName());
        setModal(true);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(new JTable(new AbstractTableModel() {
            @Override
            public int getRowCount() {
                // A null history shows as an empty table instead of throwing.
                return history == null ? 0 : history.size();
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
            public Object getValueAt(int row, int column) {
                // JTable asks only for rows below getRowCount, so this line is not reached when
                // the history is null.
                HistoryEntry entry = history.get(row);
                switch (column) {
                    case 0:
                        return entry.getVersion();
                    case 1:
                        return entry.getAuthor();
                    case 2:
                        return entry.getDate();
                    // Column 3, and any higher index, falls through to the commit message.
                    default:
                        return entry.getCommitMessage();
                }
            }
        })), BorderLayout.CENTER);
        setSize(600, 400);
    }

    public WsdlProjectPro getProject() {
        return project;
    }

    public List<HistoryEntry> getHistory() {
        return history;
    }
}
