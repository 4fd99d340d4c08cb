/*
 * Lets the desktop open a ProRestResourceDesktopPanel for a RestResource: hasDesktopPanel answers
 * true, and every buildDesktopPanel call makes a new panel.
 */
package com.eviware.soapui.impl.rest.panels.resource;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rest.RestResource;

/**
 * Builds the extended desktop panel of a RestResource.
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
