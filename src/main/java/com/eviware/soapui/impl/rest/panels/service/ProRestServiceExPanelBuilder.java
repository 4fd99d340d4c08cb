/*
 * Panel builder whose buildDesktopPanel returns the extended panel with the endpoint overview tab.
 */
package com.eviware.soapui.impl.rest.panels.service;

import com.eviware.soapui.impl.rest.RestServiceEx;

public class ProRestServiceExPanelBuilder extends RestServiceExPanelBuilder {

    @Override
    public ProRestServiceExDesktopPanel buildDesktopPanel(RestServiceEx modelItem) {
        return new ProRestServiceExDesktopPanel(modelItem);
    }
}
