/*
 * Builds the extended REST request panel and opens its request and response editors on the default
 * views stored in the application settings.
 */
package com.eviware.soapui.impl.rest.panels.request;

import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.rest.RestRequest;
import com.welvitro.ready.core.ApplicationEnvironment;

public class ProRestRequestPanelBuilder extends RestRequestPanelBuilder{
    @Override
    public RestRequestDesktopPanel buildDesktopPanel(RestRequest modelItem) {

        ProRestRequestDesktopPanel desktopPanel = new ProRestRequestDesktopPanel(modelItem);

        String view = ApplicationEnvironment.getSettings().getString(SoapUIProSettings.DEFAULT_REST_REQUEST_EDITOR, null);
        // The stored setting chooses the initial request editor view; when the setting is absent,
        // the value passed is null.
        desktopPanel.getRequestEditor().selectView(view);

        view = ApplicationEnvironment.getSettings().getString(SoapUIProSettings.DEFAULT_RESPONSE_EDITOR, null);
        desktopPanel.getResponseEditor().selectView(view);
        return desktopPanel;
    }
}
