/*
 * Builds ProWsdlRequestDesktopPanel instances and preselects the request and response editor views
 * named in the application settings.
 */
package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.welvitro.ready.core.ApplicationEnvironment;

/**
 * Creates request desktop panels
 */

public class ProWsdlRequestPanelBuilder extends WsdlRequestPanelBuilder
{

    @Override
    @SuppressWarnings("deprecation")
    public WsdlRequestDesktopPanel buildDesktopPanel(WsdlRequest request)
    {
        ProWsdlRequestDesktopPanel desktopPanel = new ProWsdlRequestDesktopPanel(request);
        // Each setting defaults to null when unset, and the value read is handed to selectView
        // unchanged.
        String view = ApplicationEnvironment.getSettings().getString(SoapUIProSettings.DEFAULT_REQUEST_EDITOR, null);
        desktopPanel.getRequestEditor().selectView(view);
        view = ApplicationEnvironment.getSettings().getString(SoapUIProSettings.DEFAULT_RESPONSE_EDITOR, null);
        desktopPanel.getResponseEditor().selectView(view);
        return desktopPanel;
    }
}
