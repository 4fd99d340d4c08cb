package com.welvitro.servicev;

import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: makes a virtual
 * service from a SOAP interface, with a mock operation per operation whose default response is
 * the operation's sample response. It answers on the path "/mock" + the interface's name, so that
 * services made from several interfaces share a port (or a deployed WAR) side by side.
 */
public class GenerateMockServiceAction {
    public static final String RESPONSE_NAME = "Response 1";

    /** Silent makes it without opening its panel; a null name gives "(interface) MockService". */
    public MockService generateMockService(Interface iface, boolean silent, String mockServiceName) {
        WsdlInterface wsdlInterface = (WsdlInterface) iface;
        WsdlProject project = wsdlInterface.getProject();
        WsdlMockService mockService = project.addNewMockService(mockServiceName != null ? mockServiceName
                : ModelItemNamer.getUniqueName(iface.getName() + " MockService", project));
        mockService.setPath("/mock" + iface.getName());
        for (WsdlOperation operation : wsdlInterface.getOperationList()) {
            WsdlMockOperation mockOperation = mockService.addNewMockOperation(operation);
            mockOperation.addNewMockResponse(RESPONSE_NAME, true);
            mockOperation.setDefaultResponse(RESPONSE_NAME);
        }
        if (!silent) {
            UISupport.showDesktopPanel(mockService);
        }
        return mockService;
    }
}
