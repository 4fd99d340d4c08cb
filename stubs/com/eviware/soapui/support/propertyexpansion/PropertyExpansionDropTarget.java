package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PropertyExpansionDropTarget implements DropTargetListener {
    private final PropertyExpansionTarget target;

    public PropertyExpansionDropTarget(PropertyExpansionTarget target) {
        this.target = target;
    }

    public PropertyExpansionTarget getTarget() {
        return target;
    }

    private static PropertyExpansion getExpansion(Transferable transferable) {
        for (DataFlavor flavor : transferable.getTransferDataFlavors()) {
            if (PropertyExpansion.class.isAssignableFrom(flavor.getRepresentationClass())) {
                try {
                    return (PropertyExpansion) transferable.getTransferData(flavor);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        dragOver(dtde);
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        if (getExpansion(dtde.getTransferable()) == null) {
            dtde.rejectDrag();
        } else {
            dtde.acceptDrag(dtde.getDropAction());
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        PropertyExpansion expansion = getExpansion(dtde.getTransferable());
        if (expansion == null) {
            dtde.rejectDrop();
            return;
        }
        dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        target.insertPropertyExpansion(expansion, dtde.getLocation());
        dtde.dropComplete(true);
    }
}
