package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.JMSTestStep;
import com.eviware.soapui.model.iface.Interface;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The factory of the JMS request step.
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
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(TYPE);
        config.setName(name);
        return config;
    }

    @Override
    public boolean canCreate() {
        return true;
    }

    /** Adds a JMS endpoint to the interface and gives it; the host's endpoint dialog is not here. */
    protected String addJmsEndpoint(Interface iface) {
        return null;
    }
}
