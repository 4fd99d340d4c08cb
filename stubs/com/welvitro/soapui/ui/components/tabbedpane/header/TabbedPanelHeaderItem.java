package com.welvitro.soapui.ui.components.tabbedpane.header;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TabbedPanelHeaderItem {
    private final String title;
    private final JLabel component;

    public TabbedPanelHeaderItem(String title) {
        this.title = title;
        this.component = new JLabel(title);
    }

    public String getTitle() {
        return title;
    }

    public JComponent getComponent() {
        return component;
    }
}
