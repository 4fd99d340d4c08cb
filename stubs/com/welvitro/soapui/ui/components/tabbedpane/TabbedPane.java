package com.welvitro.soapui.ui.components.tabbedpane;

import javax.swing.JTabbedPane;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TabbedPane extends JTabbedPane {
    private TabbedPaneEventsListener tabbedPaneEventsListener;

    public TabbedPane() {
        this(TOP);
    }

    public TabbedPane(int tabPlacement) {
        super(tabPlacement);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (tabbedPaneEventsListener != null) {
                    tabbedPaneEventsListener.onTabItemClick(TabbedPane.this, indexAtLocation(e.getX(), e.getY()));
                }
            }
        });
    }

    public void setTabbedPaneEventsListener(TabbedPaneEventsListener listener) {
        this.tabbedPaneEventsListener = listener;
    }

    public TabbedPaneEventsListener getTabbedPaneEventsListener() {
        return tabbedPaneEventsListener;
    }
}
