package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlGotoTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The factory of the host's Conditional Goto test step.
 */
public class GotoStepFactory extends WsdlTestStepFactory {
    public static final String TYPE = "goto";

    public GotoStepFactory() {
        super(TYPE, "Conditional Goto", "Goes to a step when a condition holds", "/goto.gif");
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new WsdlGotoTestStep(testCase, config, forLoadTest);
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
