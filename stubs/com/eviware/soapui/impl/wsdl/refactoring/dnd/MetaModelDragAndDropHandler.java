package com.eviware.soapui.impl.wsdl.refactoring.dnd;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.InvalidDnDOperationException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Starts drags of meta model nodes between the source and destination trees; the listener is
 * told when the mapping changed.
 */
public class MetaModelDragAndDropHandler implements DragGestureListener {
    private final MetaModelDragAndDropable source;
    private final MetaModelDragAndDropable destination;
    private final int action;
    private MetaModelListener listener;

    public MetaModelDragAndDropHandler(MetaModelDragAndDropable source, MetaModelDragAndDropable destination, int action) {
        this.source = source;
        this.destination = destination;
        this.action = action;
    }

    public void setListener(MetaModelListener listener) {
        this.listener = listener;
    }

    public MetaModelDragAndDropable getSource() {
        return source;
    }

    public MetaModelDragAndDropable getDestination() {
        return destination;
    }

    public int getAction() {
        return action;
    }

    protected void fireUpdate() {
        if (listener != null) {
            listener.update();
        }
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        Object model = source.getSelectedModel();
        if (model == null) {
            return;
        }
        try {
            event.startDrag(null, new StringSelection(String.valueOf(model)));
        } catch (InvalidDnDOperationException e) {
            // a drag is already running
        }
    }
}
