package com.eviware.soapui.impl.rest.panels.service;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rest.RestService;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the desktop panel of a RestService.
 */
public class RestServicePanelBuilder extends EmptyPanelBuilder<RestService> {
    @Override
    public RestServiceDesktopPanel buildDesktopPanel(RestService modelItem) {
        return new RestServiceDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
