package com.eviware.soapui.support.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public abstract class AbstractSoapUIDropTarget implements DropTargetListener {
    public static void addDropTarget(Component component, AbstractSoapUIDropTarget target) {
        new DropTarget(component, target);
    }

    protected abstract boolean handleDrop(Object target, Point point);

    public abstract boolean isAcceptable(Object target, Point point);

    private static Object getTransferData(java.awt.datatransfer.Transferable transferable) {
        try {
            return transferable.getTransferData(ModelItemTransferable.MODELITEM_DATAFLAVOR);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        dragOver(dtde);
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        if (isAcceptable(getTransferData(dtde.getTransferable()), dtde.getLocation())) {
            dtde.acceptDrag(dtde.getDropAction());
        } else {
            dtde.rejectDrag();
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
        Object target = getTransferData(dtde.getTransferable());
        if (!isAcceptable(target, dtde.getLocation())) {
            dtde.rejectDrop();
            return;
        }
        dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        dtde.dropComplete(handleDrop(target, dtde.getLocation()));
    }
}
