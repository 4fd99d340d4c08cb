package com.eviware.soapui.impl.wsdl.panels.request;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.WsdlRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the desktop panel of a SOAP request.
 */
public class WsdlRequestPanelBuilder extends EmptyPanelBuilder<WsdlRequest> {
    @Override
    public WsdlRequestDesktopPanel buildDesktopPanel(WsdlRequest request) {
        return new WsdlRequestDesktopPanel(request);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
