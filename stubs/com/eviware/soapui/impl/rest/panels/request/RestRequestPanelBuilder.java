package com.eviware.soapui.impl.rest.panels.request;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.rest.RestRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the desktop panel of a RestRequest.
 */
public class RestRequestPanelBuilder extends EmptyPanelBuilder<RestRequest> {
    @Override
    public RestRequestDesktopPanel buildDesktopPanel(RestRequest modelItem) {
        return new RestRequestDesktopPanel(modelItem);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
