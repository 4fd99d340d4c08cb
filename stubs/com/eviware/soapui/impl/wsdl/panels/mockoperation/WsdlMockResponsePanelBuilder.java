package com.eviware.soapui.impl.wsdl.panels.mockoperation;

import com.eviware.soapui.impl.EmptyPanelBuilder;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Builds the desktop panel of a SOAP mock response.
 */
public class WsdlMockResponsePanelBuilder<T extends WsdlMockResponse> extends EmptyPanelBuilder<T> {
    @Override
    public WsdlMockResponseDesktopPanel buildDesktopPanel(T mockResponse) {
        return new WsdlMockResponseDesktopPanel(mockResponse);
    }

    @Override
    public boolean hasDesktopPanel() {
        return true;
    }
}
