/*
 * Registers the data source step type; a new step gets a config holding only its type and name.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;

/**
 * Stand-in for the program's data source step factory, which the tree names but does not hold.
 */
public class DataSourceStepFactory extends WsdlTestStepFactory {
    public static final String TYPE = "datasource";

    public DataSourceStepFactory() {
        super(TYPE, "Data Source", "Reads a number of properties from an external data source", "/datasource_step.svg", 17);
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new WsdlDataSourceTestStep(testCase, config, forLoadTest);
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
