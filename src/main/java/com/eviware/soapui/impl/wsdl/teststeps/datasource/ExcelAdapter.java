/*
 * Binds Ctrl+C and Ctrl+V on the focused table to actions that move the selected cells to and from
 * the system clipboard as tab-separated text. Copy walks every selected row and column pair and
 * writes one line per row. Paste splits the clipboard text into lines and cells and writes them
 * into the table starting at the selected cell. Anything past the table's last row or column is
 * dropped.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Copy and paste of table cells as tab-separated rows (the format spreadsheets use) with the usual
 * copy and paste keys.
 */
public class ExcelAdapter {
    private final JTable table;

    public ExcelAdapter(JTable table) {
        this.table = table;
        // The mask is fixed to Ctrl, so both keys are bound with Ctrl whatever the platform.
        int menuMask = InputEvent.CTRL_DOWN_MASK;
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, menuMask), "excelCopy");
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, menuMask), "excelPaste");
        table.getActionMap().put("excelCopy", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                copy();
            }
        });
        table.getActionMap().put("excelPaste", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                paste();
            }
        });
    }

    public JTable getTable() {
        return table;
    }

    public void copy() {
        int[] rows = table.getSelectedRows();
        int[] columns = table.getSelectedColumns();
        StringBuilder sb = new StringBuilder();
        for (int row : rows) {
            // Cells come out in selection order: rows {2,3} and columns {0,2} give r2c0 TAB r2c2
            // NEWLINE r3c0 TAB r3c2 NEWLINE, so every line, the last one included, ends with a
            // newline.
            for (int c = 0; c < columns.length; c++) {
                Object value = table.getValueAt(row, columns[c]);
                // A null cell becomes an empty string, so every line keeps the same number of
                // tabs.
                sb.append(value == null ? "" : value);
                if (c < columns.length - 1) {
                    sb.append('\t');
                }
            }
            sb.append('\n');
        }
        StringSelection selection = new StringSelection(sb.toString());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    public void paste() {
        // With no selection, getSelectedRow and getSelectedColumn return -1, which is lifted to 0,
        // so pasting starts at the top-left cell.
        int startRow = Math.max(table.getSelectedRow(), 0);
        int startColumn = Math.max(table.getSelectedColumn(), 0);
        try {
            String data = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            // The trailing newline that copy writes gives no empty last line, because split drops
            // trailing empty strings.
            String[] lines = data.split("\n");
            for (int i = 0; i < lines.length && startRow + i < table.getRowCount(); i++) {
                // The limit -1 keeps trailing empty cells, so "a\t\t" gives three cells and blanks
                // the two editable cells to the right of a.
                String[] cells = lines[i].split("\t", -1);
                for (int j = 0; j < cells.length && startColumn + j < table.getColumnCount(); j++) {
                    // A cell that cannot be edited is skipped but still takes its place, so later
                    // cells keep their columns.
                    if (table.isCellEditable(startRow + i, startColumn + j)) {
                        table.setValueAt(cells[j], startRow + i, startColumn + j);
                    }
                }
            }
        } catch (Exception e) {
            // nothing usable on the clipboard
        }
    }
}
