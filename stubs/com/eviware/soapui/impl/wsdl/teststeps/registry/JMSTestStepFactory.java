package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.JMSTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The factory of the JMS request step: a new step asks for the REST method or WSDL operation its
 * message is for, and for the JMS endpoint to add to that interface (addJmsEndpoint).
 */
public class JMSTestStepFactory extends WsdlTestStepFactory {
    public static final String TYPE = "jmsrequest";

    public JMSTestStepFactory() {
        super(TYPE, "JMS Request", "Sends a JMS message", "/jms_request.gif", 13);
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new JMSTestStep(testCase, config, forLoadTest);
    }

    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        Map<String, Operation> operations = new LinkedHashMap<>();
        for (Interface iface : testCase.getProject().getInterfaceList()) {
            if (iface instanceof AbstractRestService) {
                for (RestResource resource : ((AbstractRestService) iface).getAllResources()) {
                    for (RestMethod method : resource.getRestMethodList()) {
                        operations.put(iface.getName() + " " + resource.getFullPath() + " " + method.getName(), method);
                    }
                }
            } else if (iface instanceof WsdlInterface) {
                for (Object operation : iface.getOperationList()) {
                    operations.put(iface.getName() + " " + ((Operation) operation).getName(), (Operation) operation);
                }
            }
        }
        if (operations.isEmpty()) {
            UISupport.showErrorMessage("The project has no operation to send a JMS message for");
            return null;
        }
        Object choice = UISupport.prompt("Operation of the JMS message", "New JMS Request",
                operations.keySet().toArray());
        Operation operation = operations.get(choice);
        if (operation == null) {
            return null;
        }
        String endpoint = addJmsEndpoint(operation.getInterface());
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        builder.add(JMSTestStep.INTERFACE_CONFIG, operation.getInterface().getName());
        if (operation instanceof RestMethod) {
            builder.add(JMSTestStep.RESOURCE_CONFIG, ((RestMethod) operation).getResource().getFullPath());
        }
        builder.add(JMSTestStep.OPERATION_CONFIG, operation.getName());
        if (endpoint != null) {
            builder.add(JMSTestStep.ENDPOINT_CONFIG, endpoint);
        }
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(TYPE);
        config.setName(name);
        config.setConfig(builder.finish());
        return config;
    }

    @Override
    public boolean canCreate() {
        return true;
    }

    /** Adds a JMS endpoint to the interface and gives it; null here, where no dialog asks for one. */
    protected String addJmsEndpoint(Interface iface) {
        return null;
    }
}
