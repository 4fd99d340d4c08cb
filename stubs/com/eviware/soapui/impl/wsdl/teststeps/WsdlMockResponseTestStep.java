package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A step that waits for a SOAP request on a mock service; no mock service runs here, so a run
 * fails with a timeout message.
 */
public class WsdlMockResponseTestStep extends WsdlTestStepWithProperties implements Assertable {
    private final TestAssertionList assertions = new TestAssertionList(this);
    private WsdlMockResponse mockResponse;
    private MockResult lastResult;
    private WsdlOperation operation;
    private String query;
    private String match;

    public WsdlMockResponseTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
    }

    public WsdlMockResponse getMockResponse() {
        return mockResponse;
    }

    public MockResult getLastResult() {
        return lastResult;
    }

    public MockRequest getMockRequest() {
        return lastResult == null ? null : (MockRequest) lastResult.getMockRequest();
    }

    public WsdlOperation getOperation() {
        return operation;
    }

    public Interface getInterface() {
        return operation == null ? null : operation.getInterface();
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public TestStep getTestStep() {
        return this;
    }

    public ModelItem getModelItem() {
        return this;
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlSingleMessageExchangeTestStepResult result = new WsdlSingleMessageExchangeTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        result.addMessage("Timeout occured after waiting for request");
        return result;
    }

    public String getAssertableContent() {
        return lastResult == null || lastResult.getMockRequest() == null ? null
                : lastResult.getMockRequest().getRequestContent();
    }

    public TestAssertion addAssertion(String selection) {
        return assertions.add(selection);
    }

    public void addAssertionsListener(AssertionsListener listener) {
        assertions.addListener(listener);
    }

    public void removeAssertionsListener(AssertionsListener listener) {
        assertions.removeListener(listener);
    }

    public int getAssertionCount() {
        return assertions.size();
    }

    public TestAssertion getAssertionAt(int c) {
        return assertions.get(c);
    }

    public void removeAssertion(TestAssertion assertion) {
        assertions.remove(assertion);
    }

    public AssertionStatus getAssertionStatus() {
        return assertions.status();
    }

    public List<TestAssertion> getAssertionList() {
        return assertions.list();
    }

    public TestAssertion getAssertionByName(String name) {
        return assertions.byName(name);
    }

    public Map<String, TestAssertion> getAssertions() {
        return assertions.map();
    }

    public TestAssertion moveAssertion(int ix, int offset) {
        return assertions.move(ix, offset);
    }

    public TestAssertion cloneAssertion(TestAssertion source, String name) {
        return null;
    }

    public WsdlMessageAssertion importAssertion(WsdlMessageAssertion source, boolean overwrite, boolean createCopy,
                                                String newName) {
        return null;
    }

    public TestAssertionRegistry.AssertableType getAssertableType() {
        return TestAssertionRegistry.AssertableType.BOTH;
    }

    public String getAssertableContentAsXml() {
        return getAssertableContent();
    }

    public String getDefaultAssertableContent() {
        return null;
    }
}
