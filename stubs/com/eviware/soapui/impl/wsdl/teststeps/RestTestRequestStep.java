package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A test step sending one request; the host's transports are not here, so a run ends
 * with the request unanswered.
 */
public class RestTestRequestStep extends WsdlTestStepWithProperties implements HttpTestRequestStepInterface {
    private RestTestRequest testRequest;

    public RestTestRequestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
    }

    public RestTestRequest getTestRequest() {
        return testRequest;
    }

    public RestTestRequest getHttpRequest() {
        return testRequest;
    }

    public int getAssertionCount() {
        return testRequest == null ? 0 : testRequest.getAssertionCount();
    }

    protected void setTestRequest(RestTestRequest testRequest) {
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
