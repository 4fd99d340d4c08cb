package com.eviware.soapui.support.components;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The corner of a scroll pane (the host shows a preview of the whole view there).
 */
public class PreviewCorner extends JComponent {
    private final JScrollPane scrollPane;

    public PreviewCorner(JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
    }

    public JScrollPane getScrollPane() {
        return scrollPane;
    }

    public void release() {
    }
}
