package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContainer;
import com.eviware.soapui.model.testsuite.OperationTestStep;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;

import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

import javax.xml.namespace.QName;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A test step sending one SOAP request through the HTTP transport and asserting the answer with the
 * request's assertions. The request is made from the step's config: the interface and operation it
 * names, with its endpoint, content, auth profile and assertions.
 */
public class WsdlTestRequestStep extends WsdlTestStepWithProperties
        implements OperationTestStep, PropertyExpansionContainer, Assertable, SamplerTestStep {
    static final String INTERFACE_CONFIG = "interface";
    static final String OPERATION_CONFIG = "operation";
    static final String ENDPOINT_CONFIG = "endpoint";
    static final String REQUEST_CONFIG = "request";
    static final String AUTH_PROFILE_CONFIG = "authProfile";
    private static final QName ASSERTION = new QName(TestAssertionConfig.type.getName().getNamespaceURI(), "assertion");
    private static final String ASSERTION_PATH = "declare namespace con='" + ASSERTION.getNamespaceURI() + "' $this/con:assertion";

    private WsdlTestRequest testRequest;

    public WsdlTestRequestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
        if (config.getConfig() != null && getProject() != null) {
            XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(config.getConfig());
            Interface iface = getProject().getInterfaceByName(reader.readString(INTERFACE_CONFIG, null));
            Object operation = iface == null ? null : iface.getOperationByName(reader.readString(OPERATION_CONFIG, null));
            if (operation instanceof WsdlOperation) {
                testRequest = new WsdlTestRequest((WsdlOperation) operation, WsdlRequestConfig.Factory.newInstance(), this, forLoadTest);
                testRequest.setName(config.getName());
                testRequest.setEndpoint(reader.readString(ENDPOINT_CONFIG, null));
                testRequest.setRequestContent(reader.readString(REQUEST_CONFIG, null));
                testRequest.setAuthProfile(reader.readString(AUTH_PROFILE_CONFIG, null));
                for (XmlObject node : config.getConfig().selectPath(ASSERTION_PATH)) {
                    TestAssertionConfig assertionConfig = (TestAssertionConfig) node.copy().changeType(TestAssertionConfig.type);
                    WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(assertionConfig, testRequest);
                    if (assertion != null) {
                        testRequest.addAssertion(assertion);
                    }
                }
            }
        }
    }

    /** The step config of a request of the operation with the given endpoint and content. */
    public static XmlObject createRequestStepConfig(WsdlOperation operation, String endpoint, String content) {
        return createRequestStepConfig(operation, endpoint, content, null);
    }

    /** The step config of a request of the operation with the given endpoint, content and auth profile. */
    public static XmlObject createRequestStepConfig(WsdlOperation operation, String endpoint, String content,
                                                    String authProfile) {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        builder.add(INTERFACE_CONFIG, operation.getInterface().getName());
        builder.add(OPERATION_CONFIG, operation.getName());
        if (endpoint != null) {
            builder.add(ENDPOINT_CONFIG, endpoint);
        }
        if (content != null) {
            builder.add(REQUEST_CONFIG, content);
        }
        if (authProfile != null) {
            builder.add(AUTH_PROFILE_CONFIG, authProfile);
        }
        return builder.finish();
    }

    @Override
    public void beforeSave() {
        super.beforeSave();
        if (testRequest != null && testRequest.getOperation() != null) {
            XmlObject config = createRequestStepConfig(testRequest.getOperation(), testRequest.getEndpoint(),
                    testRequest.getRequestContent(), testRequest.getAuthProfile());
            XmlCursor cursor = config.newCursor();
            for (TestAssertion assertion : testRequest.getAssertionList()) {
                cursor.toEndDoc();
                cursor.beginElement(ASSERTION);
                cursor.toParent();
                cursor.getObject().set(((WsdlMessageAssertion) assertion).getConfig());
            }
            cursor.dispose();
            getConfig().setConfig(config);
        }
    }

    public WsdlTestRequest getTestRequest() {
        return testRequest;
    }

    protected void setTestRequest(WsdlTestRequest testRequest) {
        this.testRequest = testRequest;
    }

    public WsdlOperation getOperation() {
        return testRequest == null ? null : testRequest.getOperation();
    }

    public String getOperationName() {
        return getOperation() == null ? null : getOperation().getName();
    }

    public String getInterfaceName() {
        return getOperation() == null || getOperation().getInterface() == null ? null
                : getOperation().getInterface().getName();
    }

    public Interface getInterface() {
        return getOperation() == null ? null : getOperation().getInterface();
    }

    public TestStep getTestStep() {
        return this;
    }

    public ModelItem getModelItem() {
        return this;
    }

    /** Sends the request in the run's context and asserts the response it gets. */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        return RequestStepSubmit.run(new WsdlTestRequestStepResult(this), testRequest, testRequest, testRunContext);
    }

    public PropertyExpansion[] getPropertyExpansions() {
        // No property expansions are reported in this stub, so nothing in the request is found
        // when properties are searched or renamed. In SoapUI, the step reports the expansions used
        // in its request, such as those in the request content.
        return new PropertyExpansion[0];
    }

    // assertions are those of the request

    public String getAssertableContent() {
        return testRequest == null ? null : testRequest.getAssertableContent();
    }

    public TestAssertion addAssertion(String selection) {
        return testRequest == null ? null : testRequest.addAssertion(selection);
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

    public int getAssertionCount() {
        return testRequest == null ? 0 : testRequest.getAssertionCount();
    }

    public TestAssertion getAssertionAt(int c) {
        return testRequest.getAssertionAt(c);
    }

    public void removeAssertion(TestAssertion assertion) {
        if (testRequest != null) {
            testRequest.removeAssertion(assertion);
        }
    }

    public AssertionStatus getAssertionStatus() {
        return testRequest == null ? AssertionStatus.UNKNOWN : testRequest.getAssertionStatus();
    }

    public List<TestAssertion> getAssertionList() {
        return testRequest == null ? new ArrayList<>() : testRequest.getAssertionList();
    }

    public TestAssertion getAssertionByName(String name) {
        return testRequest == null ? null : testRequest.getAssertionByName(name);
    }

    public Map<String, TestAssertion> getAssertions() {
        return testRequest == null ? new LinkedHashMap<>() : testRequest.getAssertions();
    }

    public TestAssertion moveAssertion(int ix, int offset) {
        return testRequest == null ? null : testRequest.moveAssertion(ix, offset);
    }

    public TestAssertion cloneAssertion(TestAssertion source, String name) {
        return testRequest == null ? null : testRequest.cloneAssertion(source, name);
    }

    public WsdlMessageAssertion importAssertion(WsdlMessageAssertion source, boolean overwrite, boolean createCopy,
                                                String newName) {
        return testRequest == null ? null : testRequest.importAssertion(source, overwrite, createCopy, newName);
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
