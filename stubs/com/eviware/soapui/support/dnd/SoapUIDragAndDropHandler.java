package com.eviware.soapui.support.dnd;

import com.eviware.soapui.model.ModelItem;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SoapUIDragAndDropHandler implements DragGestureListener {
    public static final int ON_DROP_TYPE = 1;
    public static final int BEFORE_DROP_TYPE = 2;
    public static final int AFTER_DROP_TYPE = 4;

    private static final List<ModelItemDropHandler<ModelItem>> dropHandlers = new CopyOnWriteArrayList<>();

    private final SoapUIDragAndDropable<ModelItem> dragAndDropable;
    private final int supportedDropTypes;

    public SoapUIDragAndDropHandler(SoapUIDragAndDropable<ModelItem> dragAndDropable, int supportedDropTypes) {
        this.dragAndDropable = dragAndDropable;
        this.supportedDropTypes = supportedDropTypes;
        new DropTarget(dragAndDropable.getComponent(), new InternalDropTarget());
    }

    public static void addDropHandler(ModelItemDropHandler<ModelItem> dropHandler) {
        dropHandlers.add(dropHandler);
    }

    public static void removeDropHandler(ModelItemDropHandler<ModelItem> dropHandler) {
        dropHandlers.remove(dropHandler);
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent e) {
        Point origin = e.getDragOrigin();
        ModelItem modelItem = dragAndDropable.getModelItemForLocation(origin.x, origin.y);
        if (modelItem != null) {
            e.startDrag(null, new ModelItemTransferable(modelItem), new DragSourceAdapter() {
            });
        }
    }

    private int getDropPosition(ModelItem target, Point point) {
        Rectangle bounds = dragAndDropable.getModelItemBounds(target);
        if (bounds == null) {
            return ON_DROP_TYPE;
        }
        int third = Math.max(1, bounds.height / 3);
        if ((supportedDropTypes & BEFORE_DROP_TYPE) != 0 && point.y < bounds.y + third) {
            return BEFORE_DROP_TYPE;
        }
        if ((supportedDropTypes & AFTER_DROP_TYPE) != 0 && point.y > bounds.y + bounds.height - third) {
            return AFTER_DROP_TYPE;
        }
        if ((supportedDropTypes & ON_DROP_TYPE) != 0) {
            return ON_DROP_TYPE;
        }
        return point.y < bounds.y + bounds.height / 2 ? BEFORE_DROP_TYPE : AFTER_DROP_TYPE;
    }

    private ModelItemDropHandler<ModelItem> findHandler(Object source, ModelItem target, int dropType, int position) {
        for (ModelItemDropHandler<ModelItem> handler : dropHandlers) {
            if (handler.canDrop(source, target, dropType, position)) {
                return handler;
            }
        }
        return null;
    }

    private static Object getSource(Transferable transferable) {
        try {
            return transferable.getTransferData(ModelItemTransferable.MODELITEM_DATAFLAVOR);
        } catch (Exception e) {
            return null;
        }
    }

    private class InternalDropTarget extends DropTargetAdapter {
        @Override
        public void dragOver(DropTargetDragEvent dtde) {
            Object source = getSource(dtde.getTransferable());
            ModelItem target = dragAndDropable.getModelItemForLocation(dtde.getLocation().x, dtde.getLocation().y);
            ModelItemDropHandler<ModelItem> handler = source == null || target == null ? null
                    : findHandler(source, target, dtde.getDropAction(), getDropPosition(target, dtde.getLocation()));
            if (handler == null) {
                dtde.rejectDrag();
                dragAndDropable.setDragInfo(null);
            } else {
                dtde.acceptDrag(dtde.getDropAction());
                dragAndDropable.setDragInfo(handler.getDropInfo(source, target, dtde.getDropAction(),
                        getDropPosition(target, dtde.getLocation())));
            }
        }

        @Override
        public void drop(DropTargetDropEvent dtde) {
            Object source = getSource(dtde.getTransferable());
            Point point = dtde.getLocation();
            ModelItem target = dragAndDropable.getModelItemForLocation(point.x, point.y);
            int position = target == null ? ON_DROP_TYPE : getDropPosition(target, point);
            ModelItemDropHandler<ModelItem> handler = source == null || target == null ? null
                    : findHandler(source, target, dtde.getDropAction(), position);
            dragAndDropable.setDragInfo(null);
            if (handler == null) {
                dtde.rejectDrop();
                return;
            }
            dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            dtde.dropComplete(handler.drop(source, target, dtde.getDropAction(), position));
        }
    }
}
