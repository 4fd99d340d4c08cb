package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rest.RestResource;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the desktop panel of a RestResource.
 */
public class ProRestResourcePanelBuilder extends EmptyPanelBuilder<RestResource> {
    @Override
    public ProRestResourceDesktopPanel buildDesktopPanel(RestResource modelItem) {
        return new ProRestResourceDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
