package com.eviware.soapui.impl.rest.refactoring.definition.model.dnd;

import com.eviware.soapui.impl.rest.refactoring.definition.model.panels.tree.RestOperationListener;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Stand-in for a missing part of the refactoring wizard, written from the tree's callers:
 * drag and drop of an old operation onto a new one pairs them.
 */
public class RestOperationDnDHandler implements DragGestureListener {
    private final RestSrcOperationDnDropable source;
    private final RestDestOperationDnDropable destination;
    private final RestOperationDropHandler dropHandler;
    private final int acceptableActions;
    private RestOperationListener listener;
    private Object dragged;

    public RestOperationDnDHandler(RestSrcOperationDnDropable source, RestDestOperationDnDropable destination,
                                   RestOperationDropHandler dropHandler, int acceptableActions) {
        this.source = source;
        this.destination = destination;
        this.dropHandler = dropHandler;
        this.acceptableActions = acceptableActions;
        new DropTarget(destination.getTree(), DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent event) {
                Object target = RestOperationDnDHandler.this.destination.getModelItemAt(event.getLocation());
                if (dragged != null && RestOperationDnDHandler.this.dropHandler.canDrop(dragged, target)) {
                    event.acceptDrop(event.getDropAction());
                    RestOperationDnDHandler.this.dropHandler.drop(dragged, target);
                    event.dropComplete(true);
                    if (listener != null) {
                        listener.update();
                    }
                } else {
                    event.rejectDrop();
                }
                dragged = null;
            }
        });
    }

    public void setListener(RestOperationListener listener) {
        this.listener = listener;
    }

    public int getAcceptableActions() {
        return acceptableActions;
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        dragged = source.getModelItemAt(event.getDragOrigin());
        if (dragged != null) {
            Transferable transferable = new StringSelection(String.valueOf(dragged));
            event.startDrag(null, transferable);
        }
    }

}
