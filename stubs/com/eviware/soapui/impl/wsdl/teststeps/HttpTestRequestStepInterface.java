package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.model.testsuite.TestStep;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A test step that sends one HTTP request.
 */
public interface HttpTestRequestStepInterface extends TestStep {
    HttpTestRequestInterface<?> getTestRequest();

    AbstractHttpRequest<?> getHttpRequest();

    int getAssertionCount();
}
