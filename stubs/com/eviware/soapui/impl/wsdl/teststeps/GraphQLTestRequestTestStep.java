package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.graphql.GraphQLTestRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Stand-in for the program's plain GraphQL request step, which the tree names but does not hold.
 * No transport sends here, so a run ends with the request unanswered.
 */
public class GraphQLTestRequestTestStep extends WsdlTestStepWithProperties implements GraphQLTestRequestStepInterface {
    private GraphQLTestRequest testRequest;

    public GraphQLTestRequestTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
    }

    public GraphQLTestRequest getTestRequest() {
        return testRequest;
    }

    protected void setTestRequest(GraphQLTestRequest testRequest) {
        this.testRequest = testRequest;
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        result.addMessage("Request is missing response");
        return result;
    }
}
