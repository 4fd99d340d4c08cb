package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MockTestRunContext extends WsdlTestRunContext {
    private final MockTestRunner mockTestRunner;
    private final WsdlTestStep testStep;

    public MockTestRunContext(MockTestRunner mockTestRunner, WsdlTestStep testStep) {
        super(testStep);
        this.mockTestRunner = mockTestRunner;
        this.testStep = testStep;
    }

    public MockTestRunner getMockTestRunner() {
        return mockTestRunner;
    }

    public WsdlTestStep getMockTestStep() {
        return testStep;
    }
}
