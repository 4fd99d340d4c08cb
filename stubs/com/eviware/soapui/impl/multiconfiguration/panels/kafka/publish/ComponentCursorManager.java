package com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Shows the given cursor while the mouse is over a component; release() detaches it.
 */
public class ComponentCursorManager extends MouseAdapter {
    private Component component;
    private final Cursor cursor;
    private Cursor previousCursor;

    public ComponentCursorManager(Component component, Cursor cursor) {
        this.component = component;
        this.cursor = cursor;
        component.addMouseListener(this);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        if (component != null) {
            previousCursor = component.getCursor();
            component.setCursor(cursor);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        if (component != null) {
            component.setCursor(previousCursor);
        }
    }

    protected Component getComponent() {
        return component;
    }

    public void release() {
        if (component != null) {
            component.removeMouseListener(this);
            component = null;
        }
    }
}
