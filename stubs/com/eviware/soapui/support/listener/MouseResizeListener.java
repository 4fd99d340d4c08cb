package com.eviware.soapui.support.listener;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Lets the user drag the bottom edge of a component to make it taller.
 */
public class MouseResizeListener extends MouseAdapter {
    private static final int EDGE = 5;
    private final Component handle;
    private final Component resized;
    private final boolean horizontal;
    private Point start;

    private record Point(int x, int y, Dimension size) {
    }

    public MouseResizeListener(Component handle, Component resized, boolean horizontal) {
        this.handle = handle;
        this.resized = resized;
        this.horizontal = horizontal;
    }

    public MouseResizeListener(Component component, boolean horizontal) {
        this(component, component, horizontal);
    }

    private boolean onEdge(MouseEvent e) {
        return horizontal ? e.getX() >= handle.getWidth() - EDGE : e.getY() >= handle.getHeight() - EDGE;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        handle.setCursor(onEdge(e) ? Cursor.getPredefinedCursor(horizontal ? Cursor.E_RESIZE_CURSOR
                : Cursor.S_RESIZE_CURSOR) : Cursor.getDefaultCursor());
    }

    @Override
    public void mousePressed(MouseEvent e) {
        start = onEdge(e) ? new Point(e.getXOnScreen(), e.getYOnScreen(), resized.getSize()) : null;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (start == null) {
            return;
        }
        Dimension size = horizontal
                ? new Dimension(Math.max(EDGE, start.size().width + e.getXOnScreen() - start.x()), start.size().height)
                : new Dimension(start.size().width, Math.max(EDGE, start.size().height + e.getYOnScreen() - start.y()));
        resized.setPreferredSize(size);
        if (resized.getParent() != null) {
            resized.getParent().revalidate();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        start = null;
    }
}
