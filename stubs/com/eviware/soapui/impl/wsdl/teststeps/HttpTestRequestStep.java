package com.eviware.soapui.impl.wsdl.teststeps;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A test step sending one plain HTTP request through the HTTP transport and asserting the answer.
 */
public class HttpTestRequestStep extends WsdlTestStepWithProperties implements HttpTestRequestStepInterface, SamplerTestStep {
    private HttpTestRequest testRequest;

    /**
     * This stub's constructor creates no request, so testRequest stays null until setTestRequest
     * is called, while the SoapUI step builds its request from the step's config.
     */
    public HttpTestRequestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
    }

    public HttpTestRequest getTestRequest() {
        return testRequest;
    }

    public HttpTestRequest getHttpRequest() {
        return testRequest;
    }

    // assertions are those of the request

    public TestAssertion addAssertion(String selection) {
        return testRequest == null ? null : testRequest.addAssertion(selection);
    }

    public void removeAssertion(TestAssertion assertion) {
        if (testRequest != null) {
            testRequest.removeAssertion(assertion);
        }
    }

    public TestAssertion getAssertionAt(int index) {
        return testRequest.getAssertionAt(index);
    }

    public List<TestAssertion> getAssertionList() {
        return testRequest == null ? new ArrayList<>() : testRequest.getAssertionList();
    }

    public Assertable.AssertionStatus getAssertionStatus() {
        return testRequest == null ? Assertable.AssertionStatus.UNKNOWN : testRequest.getAssertionStatus();
    }

    public void addAssertionsListener(AssertionsListener listener) {
        if (testRequest != null) {
            testRequest.addAssertionsListener(listener);
        }
    }

    public void removeAssertionsListener(AssertionsListener listener) {
        if (testRequest != null) {
            testRequest.removeAssertionsListener(listener);
        }
    }

    public String getAssertableContent() {
        return testRequest == null ? null : testRequest.getAssertableContent();
    }

    public String getAssertableContentAsXml() {
        return testRequest == null ? null : testRequest.getAssertableContentAsXml();
    }

    public String getDefaultAssertableContent() {
        return testRequest == null ? null : testRequest.getDefaultAssertableContent();
    }

    public TestStep getTestStep() {
        return this;
    }

    public Interface getInterface() {
        return testRequest == null || testRequest.getOperation() == null ? null : testRequest.getOperation().getInterface();
    }

    public PropertyExpansion[] getPropertyExpansions() {
        return testRequest == null ? new PropertyExpansion[0] : testRequest.getPropertyExpansions();
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    public int getAssertionCount() {
        return testRequest == null ? 0 : testRequest.getAssertionCount();
    }

    protected void setTestRequest(HttpTestRequest testRequest) {
        this.testRequest = testRequest;
    }

    /** Sends the request in the run's context and asserts the response it gets. */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        return RequestStepSubmit.run(new RestRequestStepResult(this), testRequest, testRequest, testRunContext);
    }
}
