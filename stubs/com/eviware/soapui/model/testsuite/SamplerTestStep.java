package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface SamplerTestStep extends TestStep, Assertable {
    TestRequest getTestRequest();
}
