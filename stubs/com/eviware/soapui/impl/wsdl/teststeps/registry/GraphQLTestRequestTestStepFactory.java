package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.GraphQLTestRequestTestStep;

/**
 * Stand-in for the program's GraphQL request step factory, which the tree names but does not hold.
 */
public class GraphQLTestRequestTestStepFactory extends WsdlTestStepFactory {
    public static final String TYPE = "graphqlrequest";

    public GraphQLTestRequestTestStepFactory() {
        super(TYPE, "GraphQL Request", "Sends a GraphQL request", "/graphql-request.svg", 6);
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new GraphQLTestRequestTestStep(testCase, config, forLoadTest);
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
