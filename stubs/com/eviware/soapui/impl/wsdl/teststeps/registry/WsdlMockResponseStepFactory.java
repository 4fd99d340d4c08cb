package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMockResponseTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The factory of the host's SOAP mock response step: asks for a SOAP operation of the project and
 * makes a step answering with the operation's sample response on port 8181 and path "/".
 */
public class WsdlMockResponseStepFactory extends WsdlTestStepFactory {
    public static final String TYPE = "mockresponse";

    public WsdlMockResponseStepFactory() {
        super(TYPE, "SOAP VirtResponse", "Waits for a SOAP request and returns the specified response", "/mockResponseStep.gif");
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new WsdlMockResponseTestStep(testCase, config, forLoadTest);
    }

    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        Map<String, WsdlOperation> operations = new LinkedHashMap<>();
        for (Interface iface : testCase.getTestSuite().getProject().getInterfaceList()) {
            if (iface instanceof WsdlInterface) {
                for (WsdlOperation operation : ((WsdlInterface) iface).getOperationList()) {
                    operations.put(iface.getName() + " - " + operation.getName(), operation);
                }
            }
        }
        if (operations.isEmpty()) {
            UISupport.showErrorMessage("The project has no SOAP operation to answer for");
            return null;
        }
        Object choice = UISupport.prompt("Select the SOAP operation to answer for", "New SOAP VirtResponse",
                operations.keySet().toArray());
        return choice == null ? null : WsdlMockResponseTestStep.createConfig(operations.get(choice), name, 8181, "/");
    }

    @Override
    public boolean canCreate() {
        return true;
    }
}
