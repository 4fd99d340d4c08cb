/*
 * Typed to WsdlMockResponsePro, but it still builds the standard WsdlMockResponseDesktopPanel for
 * the mock response.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockResponseDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockResponsePanelBuilder;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockResponsePro;

public class ProWsdlMockResponsePanelBuilder extends WsdlMockResponsePanelBuilder<WsdlMockResponsePro> {
    @Override
    public WsdlMockResponseDesktopPanel buildDesktopPanel(WsdlMockResponsePro mockResponse) {
        // The pro response is accepted wherever the base panel expects a mock response.
        return new WsdlMockResponseDesktopPanel(mockResponse);
    }
}
