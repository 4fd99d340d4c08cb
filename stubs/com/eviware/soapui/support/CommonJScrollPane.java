package com.eviware.soapui.support;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A plain scroll pane.
 */
public class CommonJScrollPane extends JScrollPane {
    public CommonJScrollPane() {
    }

    public CommonJScrollPane(Component view) {
        super(view);
    }

    public CommonJScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
    }

    public CommonJScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
    }

    public void setBackgroundColor(java.awt.Color color) {
        setBackground(color);
        getViewport().setBackground(color);
    }
}
