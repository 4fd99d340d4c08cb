package com.eviware.soapui.impl.wsdl.teststeps;

import java.util.List;
import java.util.ArrayList;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.CommonMockRunListener;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;

import java.beans.PropertyChangeListener;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The base of a step that waits for a request on a mock service and answers it; the host's
 * assertion support and start-step logic are kept to what the subclass calls.
 */
public abstract class MockResponseTestStep<T extends MockResponse> extends WsdlTestStepWithProperties
        implements PropertyChangeListener, Assertable {
    protected MockResponse mockResponse;
    protected MockRunner mockRunner;
    protected AssertionsSupport assertionsSupport;
    private WsdlSingleMessageExchangeTestStepResult testStepResult;
    private String startStepName;

    protected MockResponseTestStep(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor, boolean forLoadTest) {
        super(testCase, config, hasEditor, forLoadTest);
    }

    protected abstract String getStatusProperty();

    protected abstract String getPathForService();

    protected abstract void writeStartStepToConfig(String startStepName);

    protected abstract void initTestMockResponse(TestCaseRunContext runContext);

    protected abstract CommonMockRunListener getMockRunListener();

    protected abstract MockRunner startMockService(WsdlTestRunContext runContext) throws Exception;

    protected abstract MockService getMockService();

    public TestStep getTestStep() {
        return this;
    }

    protected void initStartStep(String startStepName) {
        this.startStepName = startStepName;
    }

    public String getStartStepName() {
        return startStepName;
    }

    public void setStartStepName(String startStepName) {
        this.startStepName = startStepName;
        writeStartStepToConfig(startStepName);
    }

    protected boolean isStartStepOfTheSameClass() {
        return startStepName != null && getTestCase() != null
                && getTestCase().getTestStepByName(startStepName) != null
                && getTestCase().getTestStepByName(startStepName).getClass() == getClass();
    }

    protected void initStartStepMockRunListener(TestCaseRunContext runContext) {
    }

    protected void releaseStartStepMockRunListener() {
    }

    protected void prepareAssertions(TestCaseRunner testRunner, TestCaseRunContext testRunContext) throws Exception {
    }

    /**
     * Does nothing in this stub, while SoapUI checks the mock result against the step's
     * assertions.
     */
    protected void assertResult(MockResult result, SubmitContext context) {
    }

    protected void setTestStepResult(WsdlSingleMessageExchangeTestStepResult result) {
        this.testStepResult = result;
    }

    public WsdlSingleMessageExchangeTestStepResult getTestStepResult() {
        return testStepResult;
    }

    /**
     * Always null in this stub, while SoapUI returns the content of the request the mock received.
     */
    public String getAssertableContent() {
        return null;
    }

    public String getAssertableContentAsXml() {
        return getAssertableContent();
    }

    /**
     * Always UNKNOWN in this stub, while SoapUI derives the status from the step's assertions.
     */
    public Assertable.AssertionStatus getAssertionStatus() {
        return Assertable.AssertionStatus.UNKNOWN;
    }

    // assertions, kept by the subclass's AssertionsSupport

    public TestAssertion addAssertion(String selection) {
        return assertionsSupport == null ? null : assertionsSupport.addWsdlAssertion(selection);
    }

    public void removeAssertion(TestAssertion assertion) {
        if (assertionsSupport != null && assertion instanceof WsdlMessageAssertion) {
            assertionsSupport.removeAssertion((WsdlMessageAssertion) assertion);
        }
    }

    public int getAssertionCount() {
        return assertionsSupport == null ? 0 : assertionsSupport.getAssertionCount();
    }

    public TestAssertion getAssertionAt(int index) {
        return assertionsSupport == null ? null : assertionsSupport.getAssertionAt(index);
    }

    public List<TestAssertion> getAssertionList() {
        return assertionsSupport == null ? new ArrayList<>() : new ArrayList<>(assertionsSupport.getAssertionList());
    }

    public void addAssertionsListener(AssertionsListener listener) {
        if (assertionsSupport != null) {
            assertionsSupport.addAssertionsListener(listener);
        }
    }

    public void removeAssertionsListener(AssertionsListener listener) {
        if (assertionsSupport != null) {
            assertionsSupport.removeAssertionsListener(listener);
        }
    }

    public String getDefaultAssertableContent() {
        return null;
    }

    public Interface getInterface() {
        return null;
    }
}
