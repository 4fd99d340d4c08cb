package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The factory of the JDBC request step.
 */
public class JdbcRequestTestStepFactory extends WsdlTestStepFactory {
    public static final String TYPE = "jdbc";

    public JdbcRequestTestStepFactory() {
        super(TYPE, "JDBC Request", "Submits a query to a database", "/jdbc_request.gif", 12);
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new JdbcRequestTestStep(testCase, config, forLoadTest);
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
