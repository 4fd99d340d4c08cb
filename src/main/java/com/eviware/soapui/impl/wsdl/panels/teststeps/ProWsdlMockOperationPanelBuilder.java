/*
 * Makes the mock operation panel builder return the pro mock operation desktop panel instead of
 * the base panel.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockOperationPanelBuilder;
import com.eviware.soapui.ui.desktop.DesktopPanel;

public class ProWsdlMockOperationPanelBuilder extends WsdlMockOperationPanelBuilder {

    @Override
    public DesktopPanel buildDesktopPanel(WsdlMockOperation mockOperation) {
        return new ProWsdlMockOperationDesktopPanel(mockOperation);
    }

}
