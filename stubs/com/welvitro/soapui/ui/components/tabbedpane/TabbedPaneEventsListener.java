package com.welvitro.soapui.ui.components.tabbedpane;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface TabbedPaneEventsListener {
    void onTabItemClick(Object eventOwner, int itemIndex);
}
