package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.HttpRequestConfig;
import com.eviware.soapui.impl.support.http.HttpRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The plain HTTP request of an HTTP test step, with the step's assertions, which a Submit outside a
 * test run checks on the response.
 */
public class HttpTestRequest extends HttpRequest<HttpRequestConfig> implements HttpTestRequestInterface<HttpRequestConfig> {
    private final HttpTestRequestStep testStep;
    private final TestAssertionList assertions = new TestAssertionList(this);

    public HttpTestRequest(HttpRequestConfig config, HttpTestRequestStep testStep, boolean forLoadTest) {
        super(config, testStep, forLoadTest);
        this.testStep = testStep;
    }

    @Override
    public Operation getOperation() {
        return null;
    }

    /** A plain HTTP request belongs to no API. */
    public Interface getInterface() {
        return null;
    }

    public String getResponseContentAsXml() {
        return getResponse() == null ? null : getResponse().getContentAsXml();
    }

    public HttpTestRequestStep getTestStep() {
        return testStep;
    }

    public WsdlTestCase getTestCase() {
        return testStep == null ? null : testStep.getTestCase();
    }

    public ModelItem getModelItem() {
        return testStep;
    }

    public void setResponse(HttpResponse response, SubmitContext context) {
        super.setResponse(response, context);
        if (!(context instanceof TestCaseRunContext)) {
            assertResponse(context);
        }
    }

    /** Runs the enabled assertions on the last response. */
    public void assertResponse(SubmitContext context) {
        RestRequestStepResult exchange = new RestRequestStepResult(testStep);
        exchange.setResponse(getResponse());
        exchange.setTimeTaken(getResponse() == null ? 0 : getResponse().getTimeTaken());
        for (TestAssertion assertion : assertions.list()) {
            if (!assertion.isDisabled()) {
                ((WsdlMessageAssertion) assertion).assertResponse(exchange, context);
            }
        }
    }

    public String getAssertableContent() {
        return getResponse() == null ? null : getResponse().getContentAsString();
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
        return assertions.cloneAssertion(source, name);
    }

    /**
     * Imports nothing and returns null in this stub, while the SoapUI request copies or moves the
     * source assertion into its own list.
     */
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
