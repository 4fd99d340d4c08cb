/*
 * Keeps a group of scroll panes vertically aligned: it is added as a listener on each pane's
 * vertical bar and copies the moved bar's value to every other registered pane. release removes it
 * from each bar.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.dialogs.merge.conflicts.trees;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class VerticalScrollSynchronizer implements AdjustmentListener {
    private List<JScrollPane> scrollPaneList = new ArrayList<>();

    public void addScrollPane(JScrollPane scrollPane){
        scrollPaneList.add(scrollPane);
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent adjustmentEvent) {
        // The cast assumes this listener is attached only to JScrollBar instances, as
        // TreesContentPanel does.
        JScrollBar sourceScrollBar = (JScrollBar) adjustmentEvent.getSource();
        int value = sourceScrollBar.getValue();

        for (JScrollPane scrollPane : scrollPaneList) {
            JScrollBar currentScrollBar = scrollPane.getVerticalScrollBar();
            // The source is skipped. The echo events that the others fire come back with an equal
            // value, and setValue with an unchanged value fires no event, so the updates stop.
            if (currentScrollBar == sourceScrollBar) {
                continue;
            }
            currentScrollBar.setValue(value);
        }
    }

    /**
     * Detaches the listener but keeps the list, so the panes stay referenced.
     */
    public void release() {
        for (JScrollPane scrollPane : scrollPaneList) {
            scrollPane.getVerticalScrollBar().removeAdjustmentListener(this);
        }
    }
}
