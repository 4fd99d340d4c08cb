package com.eviware.soapui.impl;

import java.awt.Component;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class EmptyPanelBuilder<T extends ModelItem> implements PanelBuilder<T> {
    private static final EmptyPanelBuilder<?> instance = new EmptyPanelBuilder<>();

    public static EmptyPanelBuilder<?> get() {
        return instance;
    }

    public Component buildOverviewPanel(T modelItem) {
        return null;
    }

    public boolean hasOverviewPanel() {
        return false;
    }

    public DesktopPanel buildDesktopPanel(T modelItem) {
        return null;
    }

    public boolean hasDesktopPanel() {
        return false;
    }
}
