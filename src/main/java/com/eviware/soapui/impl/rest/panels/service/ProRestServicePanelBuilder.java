/*
 * Panel builder whose buildDesktopPanel returns the service panel with the endpoint overview tab.
 */
package com.eviware.soapui.impl.rest.panels.service;

import com.eviware.soapui.impl.rest.RestService;

public class ProRestServicePanelBuilder extends RestServicePanelBuilder {
    @Override
    public ProRestServiceDesktopPanel buildDesktopPanel(RestService modelItem) {
        return new ProRestServiceDesktopPanel(modelItem);
    }
}
