package com.eviware.soapui.impl.multiconfiguration.panels.kafka.publish;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Shows the given cursor over a component and moves the focus to a target component on a click.
 */
public class MouseFocusHandler extends ComponentCursorManager {
    private Component focusTarget;

    public MouseFocusHandler(Component component, Cursor cursor, Component focusTarget) {
        super(component, cursor);
        this.focusTarget = focusTarget;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (focusTarget != null) {
            focusTarget.requestFocusInWindow();
        }
    }

    @Override
    public void release() {
        super.release();
        focusTarget = null;
    }
}
