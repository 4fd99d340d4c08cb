/*
 * Registers the delay step type; a new step gets a config holding only its type and name.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDelayTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The factory of the host's Delay test step.
 */
public class DelayStepFactory extends WsdlTestStepFactory {
    public static final String TYPE = "delay";

    public DelayStepFactory() {
        super(TYPE, "Delay", "Pauses the test case run", "/wait.gif");
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new WsdlDelayTestStep(testCase, config, forLoadTest);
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
}
