/*
 * Shows REST request parameters in a table whose Encoded column is a checkbox flipped by a mouse
 * press rather than by a cell editor. When the model is editable, the constructor installs a
 * checkbox renderer on that column and adds two mouse listeners. The motion listener keeps the
 * inherited hovered row and column fields current and repaints. The press listener writes the
 * Encoded cell back to the model, which flips the flag.
 */
package com.eviware.soapui.impl.multiconfiguration.panels.rest;

import com.eviware.soapui.impl.multiconfiguration.panels.kafka.parameters.MultiConfigurationCheckboxCellRenderer;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.BaseMetadataTable;
import com.eviware.soapui.impl.multiconfiguration.panels.parameters.RestParamsTableColumns;
import com.eviware.soapui.impl.multiconfiguration.rest.RestParameterType;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.table.TableModel;

public class RestMetadataTable extends BaseMetadataTable {
    private MultiConfigurationCheckboxCellRenderer checkboxCellRenderer;
    private RestMetadataTableModel tableModel;

    public RestMetadataTable(TableModel tableModel) {
        super(tableModel);
        // The cast means the given model must be a RestMetadataTableModel; setRenderers reads
        // isEditable from it.
        this.tableModel = (RestMetadataTableModel) tableModel;
        setRenderers();
    }

    private void setRenderers() {
        // Read-only tables get neither the checkbox renderer nor the listeners, so clicks there
        // change nothing.
        if (tableModel.isEditable()) {
            checkboxCellRenderer = new MultiConfigurationCheckboxCellRenderer(this);
            getColumnModel().getColumn(RestParamsTableColumns.ENCODED.getIndex()).setCellRenderer(checkboxCellRenderer);
            addMouseMotionListener(new RestMetadataTableMotionListener());
            addMouseListener(new RestMetadataTableMouseListener());
        }
    }

    @Override
    protected String[] getParameterTypeNames() {
        return RestParameterType.getApiConnectionRequestTypes();
    }

    private class RestMetadataTableMotionListener extends MouseMotionAdapter {

        @Override
        public void mouseMoved(MouseEvent e) {
            Point point = e.getPoint();
            int newHoveredColumn = columnAtPoint(point);
            int newHoveredRow = rowAtPoint(point);
            // Repaints only when the pointer moves into a different cell, not on every movement.
            if (hoveredRow != newHoveredRow || hoveredColumn != newHoveredColumn) {
                hoveredColumn = newHoveredColumn;
                hoveredRow = newHoveredRow;
                repaint();
            }
        }
    }

    private class RestMetadataTableMouseListener extends MouseAdapter {

        @Override
        public void mousePressed(MouseEvent e) {
            Point point = e.getPoint();
            hoveredColumn = columnAtPoint(point);
            hoveredRow = rowAtPoint(point);

            if (hoveredColumn == RestParamsTableColumns.ENCODED.getIndex()) {
                // Writing back the current value still toggles the flag, because the model's
                // Encoded branch ignores the passed value and inverts the stored flag. This path
                // is needed because isCellEditable refuses that column.
                getModel().setValueAt(getModel().getValueAt(hoveredRow, hoveredColumn), hoveredRow, hoveredColumn);
                repaint();
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // -1 marks that no cell is hovered, the same value columnAtPoint and rowAtPoint return
            // outside the table.
            hoveredColumn = -1;
            hoveredRow = -1;
            repaint();
        }
    }
}
