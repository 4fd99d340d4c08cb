/*
 * Subclasses the mock operation desktop panel without adding behavior; it only passes the
 * operation to the base constructor.
 */
package com.eviware.soapui.impl.wsdl.panels.teststeps;

import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockOperationDesktopPanel;

public class ProWsdlMockOperationDesktopPanel extends WsdlMockOperationDesktopPanel {

    public ProWsdlMockOperationDesktopPanel( WsdlMockOperation mockOperation ) {
        super( mockOperation );
    }


}
