package com.eviware.soapui.impl;

import java.awt.Component;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.PanelBuilder;
import com.eviware.soapui.model.ModelItemPropertyDescriptor;
import com.eviware.soapui.support.components.JPropertiesTable;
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

    /** The overview table of a model item: its name, its description and the system properties. */
    protected JPropertiesTable<T> buildDefaultProperties(T modelItem, String title) {
        JPropertiesTable<T> table = new JPropertiesTable<>(title, modelItem);
        table.addProperty(ModelItemPropertyDescriptor.NAME.getCaption(), ModelItemPropertyDescriptor.NAME.getName(), true);
        table.addProperty(ModelItemPropertyDescriptor.DESCRIPTION.getCaption(), ModelItemPropertyDescriptor.DESCRIPTION.getName(), true);
        addSystemPropertiesTo(table);
        table.setPropertyObject(modelItem);
        return table;
    }

    /** The host adds its own read-only rows here; this build has none. */
    protected void addSystemPropertiesTo(JPropertiesTable<?> table) {
    }
}
