/*
 * Builds a map of the unmocked operations, keyed "interface - operation" in project order, prompts
 * with its keys and maps the chosen key back to its operation; no candidates or no choice adds
 * nothing.
 */
package com.eviware.soapui.impl.wsdl.actions.mockservice;

import com.eviware.soapui.impl.VirtActionSoapUIAction;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Adds a mock operation for a SOAP operation of the project, not yet mocked by the service, with
 * the operation's sample response as its default response.
 */
public class AddNewMockOperationAction extends VirtActionSoapUIAction<WsdlMockService> {
    public static final String SOAPUI_ACTION_ID = "AddNewMockOperationAction";
    public static final String RESPONSE_NAME = "Response 1";

    public AddNewMockOperationAction() {
        super("Add new mock operation", "Adds a new operation to the SOAP mock service");
    }

    @Override
    public void perform(WsdlMockService mockService, Object param) {
        Map<String, WsdlOperation> operations = new LinkedHashMap<>();
        for (Interface<?> iface : mockService.getProject().getInterfaceList()) {
            if (iface instanceof WsdlInterface) {
                for (WsdlOperation operation : ((WsdlInterface) iface).getOperationList()) {
                    if (mockService.getMockOperation(operation) == null) {
                        operations.put(iface.getName() + " - " + operation.getName(), operation);
                    }
                }
            }
        }
        if (operations.isEmpty()) {
            UISupport.showErrorMessage("No unmocked SOAP operations in the project");
            return;
        }
        Object choice = UISupport.prompt("Select the operation to mock", "Add new mock operation", operations.keySet().toArray());
        if (choice == null) {
            return;
        }
        WsdlOperation operation = operations.get(choice.toString());
        WsdlMockOperation mockOperation = mockService.addNewMockOperation(operation);
        mockOperation.addNewMockResponse(RESPONSE_NAME, true);
        mockOperation.setDefaultResponse(RESPONSE_NAME);
        UISupport.select(mockOperation);
    }
}
