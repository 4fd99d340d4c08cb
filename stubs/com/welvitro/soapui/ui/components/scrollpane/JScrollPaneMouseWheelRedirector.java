package com.welvitro.soapui.ui.components.scrollpane;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JScrollPaneMouseWheelRedirector implements MouseWheelListener {
    /** Passes a wheel turn on an inner scroll pane on to the scroll pane around it. */
    public void mouseWheelMoved(MouseWheelEvent e) {
        Component source = (Component) e.getSource();
        JScrollPane outer = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class,
                source instanceof JScrollPane ? source.getParent() : source);
        if (outer != null) {
            outer.dispatchEvent(SwingUtilities.convertMouseEvent(source, e, outer));
        }
    }
}
