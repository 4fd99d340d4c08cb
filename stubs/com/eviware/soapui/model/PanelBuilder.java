package com.eviware.soapui.model;

import java.awt.Component;

import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface PanelBuilder<T extends ModelItem> {
    boolean hasOverviewPanel();

    Component buildOverviewPanel(T modelItem);

    boolean hasDesktopPanel();

    DesktopPanel buildDesktopPanel(T modelItem);
}
