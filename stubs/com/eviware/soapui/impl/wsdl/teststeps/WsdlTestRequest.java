package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The SOAP request of a request test step, with the step's assertions, which are checked on a
 * Submit (a run of the step checks them itself).
 */
public class WsdlTestRequest extends WsdlRequest implements TestRequest {
    public static final String RESPONSE_PROPERTY = WsdlTestRequest.class.getName() + "@response";

    private final WsdlTestRequestStep testStep;
    private final TestAssertionList assertions = new TestAssertionList(this);

    public WsdlTestRequest(WsdlOperation operation, WsdlRequestConfig callConfig, WsdlTestRequestStep testStep,
                           boolean forLoadTest) {
        super(operation, callConfig, forLoadTest);
        this.testStep = testStep;
    }

    public WsdlInterface getInterface() {
        return getOperation() == null ? null : getOperation().getInterface();
    }

    public WsdlTestRequestStep getTestStep() {
        return testStep;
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

    /** Runs the enabled assertions on the last response, as a Submit from the step's panel does. */
    public void assertResponse(SubmitContext context) {
        WsdlTestRequestStepResult exchange = new WsdlTestRequestStepResult(testStep);
        exchange.setResponse(getResponse());
        exchange.setTimeTaken(getResponse() == null ? 0 : getResponse().getTimeTaken());
        for (TestAssertion assertion : assertions.list()) {
            if (!assertion.isDisabled()) {
                ((WsdlMessageAssertion) assertion).assertResponse(exchange, context);
            }
        }
    }

    void addAssertion(WsdlMessageAssertion assertion) {
        assertions.add(assertion);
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

    public WsdlMessageAssertion importAssertion(WsdlMessageAssertion source, boolean overwrite, boolean createCopy,
                                                String newName) {
        // Importing is not done in this stub: it always returns null and the request's assertions
        // stay unchanged. In SoapUI, the request takes the source assertion into its list, with
        // the copy and overwrite choices, and returns the result.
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
