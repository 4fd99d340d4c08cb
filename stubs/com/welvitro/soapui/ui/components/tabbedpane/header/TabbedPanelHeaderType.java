package com.welvitro.soapui.ui.components.tabbedpane.header;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public enum TabbedPanelHeaderType {
    TOP, BOTTOM
}
