/*
 * Watches wheel moves on an inner scroll pane. When the inner vertical bar can move no further in
 * the wheel's direction, it re-dispatches the event to the outer pane, converted to the outer
 * pane's coordinates.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Passes wheel events on to the outer scroll pane once the inner one is at its top or bottom.
 */
public class MouseWheelScrollListener implements MouseWheelListener {
    private final JScrollPane inner;
    private final JScrollPane outer;

    public MouseWheelScrollListener(JScrollPane inner, JScrollPane outer) {
        this.inner = inner;
        this.outer = outer;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        JScrollBar bar = inner.getVerticalScrollBar();
        boolean atTop = bar.getValue() == bar.getMinimum();
        // Value plus visible amount reaching the maximum means the end: minimum 0, maximum 500,
        // visible 100 and value 400 give 500, which counts as the bottom.
        boolean atBottom = bar.getValue() + bar.getVisibleAmount() >= bar.getMaximum();
        // A negative rotation scrolls up; a null outer pane turns forwarding off.
        if (outer != null && ((e.getWheelRotation() < 0 && atTop) || (e.getWheelRotation() > 0 && atBottom))) {
            outer.dispatchEvent(SwingUtilities.convertMouseEvent(inner, e, outer));
        }
    }
}
