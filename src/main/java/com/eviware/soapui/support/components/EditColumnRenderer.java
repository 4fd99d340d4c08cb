/*
 * Draws one JTable column as blue fixed text and turns a click, or Enter with that column
 * selected, into an edit() call on the cell's value. The constructor attaches a shared mouse and
 * motion handler and a key listener to the table; the mouse handler also shows a hand cursor over
 * the column. Only cell values implementing EditColumn react, and release detaches the mouse
 * handler.
 */
package com.eviware.soapui.support.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class EditColumnRenderer extends DefaultTableCellRenderer implements TableCellRenderer {

    private final JTable table;
    /**
     * View column index, used for hit testing, for the selection check and for getValueAt, which
     * all work in view coordinates.
     */
    private final int editColumnIndex;
    /**
     * Text shown in every cell this renderer draws, whatever the cell value is.
     */
    private final String editColumnText;
    private final EditCellMouseListener mouseHandler;

    public EditColumnRenderer(final JTable table, final int editColumnIndex, final String editColumnText) {
        super();
        this.mouseHandler = new EditCellMouseListener();
        this.table = table;
        this.editColumnIndex = editColumnIndex;
        this.editColumnText = editColumnText;
        table.addMouseListener(mouseHandler);
        table.addMouseMotionListener(mouseHandler);
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter edits only when the edit column is selected; the row comes from the
                // current selection.
                if (table.getSelectedColumn() == editColumnIndex) {
                    int row = table.getSelectedRow();
                    Object value = table.getValueAt(row, editColumnIndex);
                    if (value instanceof EditColumnRenderer.EditColumn) {
                        EditColumnRenderer.EditColumn editColumn = (EditColumnRenderer.EditColumn)value;
                        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                            editColumn.edit();
                        }
                    }
                }
            }
        });
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        // The cell value is not displayed: the fixed text goes to the superclass instead and is
        // coloured blue so it reads like a link.
        Component component = super.getTableCellRendererComponent(table, editColumnText, isSelected, hasFocus, row, column);
        component.setForeground(Color.BLUE);
        return component;
    }

    public void release() {
        table.removeMouseListener(mouseHandler);
        table.removeMouseMotionListener(mouseHandler);
    }

    /**
     * Values stored in the edit column implement this so that a click or Enter can run their edit
     * action.
     */
    public interface EditColumn {
        void edit();
    }

    private class EditCellMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            // Maps the click point to a view row and column; only clicks in the edit column reach
            // the cell value.
            if (table.columnAtPoint(e.getPoint()) == editColumnIndex) {
                int row = table.rowAtPoint(e.getPoint());
                Object value = table.getValueAt(row, editColumnIndex);
                if (value instanceof EditColumnRenderer.EditColumn) {
                    EditColumnRenderer.EditColumn editColumn = (EditColumnRenderer.EditColumn)value;
                    editColumn.edit();
                }
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // Recomputed on every mouse move, so the hand cursor shows only while the pointer is
            // over the edit column.
            if (table.columnAtPoint(e.getPoint()) == editColumnIndex) {
                table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            } else {
                table.setCursor(Cursor.getDefaultCursor());
            }
        }
    }
}
