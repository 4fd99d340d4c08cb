package com.eviware.soapui.impl.graphql;

import com.eviware.soapui.config.GraphQLTestRequestConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.HttpTestRequestStepInterface;
import com.eviware.soapui.impl.wsdl.teststeps.RestRequestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;

import javax.swing.ImageIcon;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The GraphQL request of a GraphQL test step, with the step's assertions.
 */
public class GraphQLTestRequest extends GraphQLRequest<GraphQLTestRequestConfig>
        implements GraphQLTestRequestInterface<GraphQLTestRequestConfig> {
    private final WsdlTestStep testStep;
    private final List<WsdlMessageAssertion> assertions = new ArrayList<>();
    private final List<AssertionsListener> assertionsListeners = new ArrayList<>();
    private boolean discardResponse;

    protected ImageIcon validRequestIcon;
    protected ImageIcon validRequestColorBlindIcon;
    protected ImageIcon failedRequestIcon;
    protected ImageIcon failedRequestColorBlindIcon;
    protected ImageIcon unknownRequestIcon;
    protected ImageIcon disabledRequestIcon;

    public GraphQLTestRequest(GraphQLOperation operation, GraphQLTestRequestConfig config, WsdlTestStep testStep, boolean forLoadTest) {
        super(operation, config, forLoadTest);
        this.testStep = testStep;
        if (!forLoadTest) {
            initIcons();
        }
        for (TestAssertionConfig assertionConfig : config.getAssertionList()) {
            WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance()
                    .buildAssertion((TestAssertionConfig) assertionConfig.copy(), this);
            if (assertion != null) {
                assertions.add(assertion);
            }
        }
    }

    /** Writes the assertions into the config. */
    @Override
    public void beforeSave() {
        super.beforeSave();
        getConfig().setAssertionArray(new TestAssertionConfig[0]);
        for (WsdlMessageAssertion assertion : assertions) {
            getConfig().addNewAssertion().set(assertion.getConfig());
        }
    }

    protected void initIcons() {
    }

    @Override
    public ImageIcon getIcon() {
        if (isForLoadTest() || testStep == null) {
            return null;
        }
        if (testStep.isDisabled() && disabledRequestIcon != null) {
            return disabledRequestIcon;
        }
        switch (getAssertionStatus()) {
            case VALID:
                return validRequestIcon != null ? validRequestIcon : super.getIcon();
            case FAILED:
                return failedRequestIcon != null ? failedRequestIcon : super.getIcon();
            default:
                return unknownRequestIcon != null ? unknownRequestIcon : super.getIcon();
        }
    }

    public WsdlTestStep getTestStep() {
        return testStep;
    }

    public WsdlTestCase getTestCase() {
        return testStep == null ? null : testStep.getTestCase();
    }

    @Override
    public ModelItem getModelItem() {
        return testStep;
    }

    public boolean isDiscardResponse() {
        return discardResponse;
    }

    public void setDiscardResponse(boolean discardResponse) {
        this.discardResponse = discardResponse;
    }

    public void setResponse(HttpResponse response, SubmitContext context) {
        super.setResponse(response, context);
        assertResponse(context);
    }

    /** Runs the enabled assertions on the last response. */
    public void assertResponse(SubmitContext context) {
        RestRequestStepResult exchange = new RestRequestStepResult((HttpTestRequestStepInterface) testStep);
        exchange.setResponse(getResponse());
        exchange.setRequestContent(getResponse() == null ? null : getResponse().getRequestContent());
        for (WsdlMessageAssertion assertion : new ArrayList<>(assertions)) {
            if (!assertion.isDisabled()) {
                assertion.assertResponse(exchange, context);
            }
        }
        notifyPropertyChanged(STATUS_PROPERTY, null, getAssertionStatus());
    }

    public TestAssertionRegistry.AssertableType getAssertableType() {
        return TestAssertionRegistry.AssertableType.RESPONSE;
    }

    // assertions

    public TestAssertion addAssertion(String selection) {
        TestAssertionRegistry registry = TestAssertionRegistry.getInstance();
        String type = registry.getAssertionTypeForName(selection);
        TestAssertionConfig config = TestAssertionConfig.Factory.newInstance();
        config.setType(type == null ? selection : type);
        config.setName(selection);
        WsdlMessageAssertion assertion = registry.buildAssertion(config, this);
        if (assertion != null) {
            insertAssertion(assertion, assertions.size());
        }
        return assertion;
    }

    public TestAssertion insertAssertion(TestAssertion assertion, int index) {
        WsdlMessageAssertion wsdlAssertion = (WsdlMessageAssertion) assertion;
        assertions.add(Math.max(0, Math.min(index, assertions.size())), wsdlAssertion);
        for (AssertionsListener listener : new ArrayList<>(assertionsListeners)) {
            listener.assertionAdded(wsdlAssertion);
        }
        return wsdlAssertion;
    }

    public void removeAssertion(TestAssertion assertion) {
        if (assertions.remove(assertion)) {
            for (AssertionsListener listener : new ArrayList<>(assertionsListeners)) {
                listener.assertionRemoved(assertion);
            }
        }
    }

    public void addAssertionsListener(AssertionsListener listener) {
        assertionsListeners.add(listener);
    }

    public void removeAssertionsListener(AssertionsListener listener) {
        assertionsListeners.remove(listener);
    }

    public int getAssertionCount() {
        return assertions.size();
    }

    public WsdlMessageAssertion getAssertionAt(int index) {
        return assertions.get(index);
    }

    public List<TestAssertion> getAssertionList() {
        return new ArrayList<>(assertions);
    }

    public Map<String, TestAssertion> getAssertions() {
        Map<String, TestAssertion> result = new LinkedHashMap<>();
        for (WsdlMessageAssertion assertion : assertions) {
            result.put(assertion.getName(), assertion);
        }
        return result;
    }

    public TestAssertion getAssertionByName(String name) {
        return getAssertions().get(name);
    }

    public AssertionStatus getAssertionStatus() {
        AssertionStatus status = AssertionStatus.UNKNOWN;
        for (WsdlMessageAssertion assertion : assertions) {
            if (assertion.isDisabled()) {
                continue;
            }
            if (assertion.getStatus() == AssertionStatus.FAILED) {
                return AssertionStatus.FAILED;
            }
            if (assertion.getStatus() == AssertionStatus.VALID) {
                status = AssertionStatus.VALID;
            }
        }
        return status;
    }

    public String getAssertableContent() {
        return getResponse() == null ? null : getResponse().getContentAsString();
    }

    public String getAssertableContentAsXml() {
        return getResponseContentAsXml();
    }

    public String getDefaultAssertableContent() {
        return "";
    }

    public WsdlMessageAssertion importAssertion(WsdlMessageAssertion source, boolean overwrite, boolean createCopy, String newName) {
        return (WsdlMessageAssertion) insertAssertion(source, assertions.size());
    }

    public TestAssertion cloneAssertion(TestAssertion source, String name) {
        TestAssertionConfig config = (TestAssertionConfig) ((WsdlMessageAssertion) source).getConfig().copy();
        config.setName(name);
        WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(config, this);
        return assertion == null ? null : insertAssertion(assertion, assertions.size());
    }

    public TestAssertion moveAssertion(int ix, int offset) {
        WsdlMessageAssertion assertion = assertions.remove(ix);
        assertions.add(Math.max(0, Math.min(ix + offset, assertions.size())), assertion);
        for (AssertionsListener listener : new ArrayList<>(assertionsListeners)) {
            listener.assertionMoved(assertion, ix, offset);
        }
        return assertion;
    }

    @Override
    public void release() {
        assertionsListeners.clear();
        super.release();
    }
}
