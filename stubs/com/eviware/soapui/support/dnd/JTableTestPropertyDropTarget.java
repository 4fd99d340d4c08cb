package com.eviware.soapui.support.dnd;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

import javax.swing.JTable;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JTableTestPropertyDropTarget extends DropTargetAdapter {
    private final ModelItem modelItem;
    private final JTable table;

    public JTableTestPropertyDropTarget(ModelItem modelItem, JTable table) {
        this.modelItem = modelItem;
        this.table = table;
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    private static String getExpansionText(Transferable transferable) {
        for (DataFlavor flavor : transferable.getTransferDataFlavors()) {
            if (PropertyExpansion.class.isAssignableFrom(flavor.getRepresentationClass())) {
                try {
                    return transferable.getTransferData(flavor).toString();
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        Point point = dtde.getLocation();
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        if (getExpansionText(dtde.getTransferable()) == null || row < 0 || column < 0
                || !table.isCellEditable(row, column)) {
            dtde.rejectDrag();
        } else {
            dtde.acceptDrag(dtde.getDropAction());
        }
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        String text = getExpansionText(dtde.getTransferable());
        Point point = dtde.getLocation();
        int row = table.rowAtPoint(point);
        int column = table.columnAtPoint(point);
        if (text == null || row < 0 || column < 0 || !table.isCellEditable(row, column)) {
            dtde.rejectDrop();
            return;
        }
        dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        table.setValueAt(text, row, column);
        dtde.dropComplete(true);
    }
}
