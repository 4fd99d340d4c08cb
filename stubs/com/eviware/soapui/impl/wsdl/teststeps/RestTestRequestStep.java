package com.eviware.soapui.impl.wsdl.teststeps;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.config.CompressedStringConfig;
import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.RestRequestStepConfig;
import com.eviware.soapui.config.StringToStringMapConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestProperty;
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
 * A test step sending one REST request: the request is made from the step's config (the service,
 * resource path and method it names, with the endpoint, parameters, body and assertions kept
 * there), sent through the HTTP transport on a run and asserted.
 */
public class RestTestRequestStep extends WsdlTestStepWithProperties implements HttpTestRequestStepInterface, SamplerTestStep {
    private RestTestRequest testRequest;

    public RestTestRequestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
        RestRequestStepConfig stepConfig = config.getConfig() == null
                ? (RestRequestStepConfig) config.addNewConfig().changeType(RestRequestStepConfig.type)
                : (RestRequestStepConfig) config.getConfig().changeType(RestRequestStepConfig.type);
        RestRequestConfig requestConfig = stepConfig.getRestRequest() == null ? stepConfig.addNewRestRequest()
                : stepConfig.getRestRequest();
        testRequest = new RestTestRequest(findRestMethod(stepConfig), requestConfig, this, forLoadTest);
        readRequestConfig(requestConfig);
    }

    private RestMethod findRestMethod(RestRequestStepConfig stepConfig) {
        WsdlProject project = getProject();
        Object service = project == null || stepConfig.getService() == null ? null
                : project.getInterfaceByName(stepConfig.getService());
        RestResource resource = service instanceof AbstractRestService
                ? ((AbstractRestService) service).getResourceByFullPath(stepConfig.getResourcePath()) : null;
        return resource == null ? null : resource.getRestMethodByName(stepConfig.getMethodName());
    }

    private RestRequestStepConfig getRestRequestStepConfig() {
        return (RestRequestStepConfig) getConfig().getConfig().changeType(RestRequestStepConfig.type);
    }

    /** Sets the request's endpoint, media type, body, parameter values and assertions from its config. */
    private void readRequestConfig(RestRequestConfig config) {
        testRequest.setEndpoint(config.getEndpoint());
        if (config.getMediaType() != null) {
            testRequest.setMediaType(config.getMediaType());
        }
        if (config.getRequest() != null) {
            testRequest.setRequestContent(config.getRequest().getStringValue());
        }
        if (config.getParameters() != null) {
            for (StringToStringMapConfig.Entry entry : config.getParameters().getEntryList()) {
                if (!testRequest.hasProperty(entry.getKey())) {
                    testRequest.addProperty(entry.getKey());
                }
                testRequest.setPropertyValue(entry.getKey(), entry.getValue());
            }
        }
        for (TestAssertionConfig assertionConfig : config.getAssertionList()) {
            WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance()
                    .buildAssertion((TestAssertionConfig) assertionConfig.copy(), testRequest);
            if (assertion != null) {
                testRequest.addAssertion(assertion);
            }
        }
    }

    /** Writes a request's endpoint, auth profile, media type, body and parameter values to a request config. */
    public static void writeRequestConfig(RestRequest request, RestRequestConfig config) {
        config.setName(request.getName());
        if (request.getEndpoint() != null) {
            config.setEndpoint(request.getEndpoint());
        }
        if (request.getAuthProfile() != null) {
            config.setAuthProfile(request.getAuthProfile());
        }
        config.setMediaType(request.getMediaType());
        if (request.getRequestContent() != null) {
            CompressedStringConfig content = config.getRequest() == null ? config.addNewRequest() : config.getRequest();
            content.setStringValue(request.getRequestContent());
        }
        StringToStringMapConfig parameters = config.getParameters() == null ? config.addNewParameters()
                : config.getParameters();
        parameters.setEntryArray(new StringToStringMapConfig.Entry[0]);
        for (TestProperty property : request.getPropertyList()) {
            if (property.getValue() != null) {
                StringToStringMapConfig.Entry entry = parameters.addNewEntry();
                entry.setKey(property.getName());
                entry.setValue(property.getValue());
            }
        }
    }

    @Override
    public void beforeSave() {
        super.beforeSave();
        RestRequestConfig config = getRestRequestStepConfig().getRestRequest();
        writeRequestConfig(testRequest, config);
        config.setName(getName());
        config.setAssertionArray(new TestAssertionConfig[0]);
        for (TestAssertion assertion : testRequest.getAssertionList()) {
            config.addNewAssertion().set(((WsdlMessageAssertion) assertion).getConfig());
        }
    }

    public RestTestRequest getTestRequest() {
        return testRequest;
    }

    /** The step's properties and its request's parameters, which the step exposes as properties too. */
    @Override
    public java.util.Map<String, TestProperty> getProperties() {
        java.util.Map<String, TestProperty> result = super.getProperties();
        if (testRequest != null) {
            testRequest.getProperties().forEach(result::putIfAbsent);
        }
        return result;
    }

    public RestTestRequest getHttpRequest() {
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

    protected void setTestRequest(RestTestRequest testRequest) {
        this.testRequest = testRequest;
    }

    /** Sends the request in the run's context and asserts the response it gets. */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        return RequestStepSubmit.run(new RestRequestStepResult(this), testRequest, testRequest, testRunContext);
    }
}
