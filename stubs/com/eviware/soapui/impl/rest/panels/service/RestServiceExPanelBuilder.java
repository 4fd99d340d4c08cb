package com.eviware.soapui.impl.rest.panels.service;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rest.RestServiceEx;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the desktop panel of a RestServiceEx.
 */
public class RestServiceExPanelBuilder extends EmptyPanelBuilder<RestServiceEx> {
    @Override
    public RestServiceExDesktopPanel buildDesktopPanel(RestServiceEx modelItem) {
        return new RestServiceExDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
