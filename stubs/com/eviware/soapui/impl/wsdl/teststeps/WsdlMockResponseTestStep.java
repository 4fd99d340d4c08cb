package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.MockServiceConfig;
import com.eviware.soapui.config.TestAssertionConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockRunner;
import com.eviware.soapui.impl.wsdl.panels.mockoperation.WsdlMockResultMessageExchange;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlMockResponseStepFactory;
import com.eviware.soapui.model.mock.MockRequest;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.model.mock.MockResult;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.MockRunListener;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.support.TestStepBeanProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionsListener;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlObject;

import javax.xml.namespace.QName;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A step that waits for a SOAP request of its operation on its port and path: a run starts a mock
 * service of its own that answers with the step's response, keeps the first request (whose query
 * XPath, if set, has the match value) and asserts it; with no such request within the timeout the
 * run fails. Interface, operation, port, path, timeout, response, query, match and the assertions are
 * kept in the step's config.
 */
public class WsdlMockResponseTestStep extends WsdlTestStepWithProperties implements Assertable {
    public static final String REQUEST_PROPERTY = "Request";
    public static final String RESPONSE_PROPERTY = "Response";
    static final String INTERFACE_CONFIG = "interface";
    static final String OPERATION_CONFIG = "operation";
    static final String PORT_CONFIG = "port";
    static final String PATH_CONFIG = "path";
    static final String TIMEOUT_CONFIG = "timeout";
    static final String RESPONSE_CONFIG = "response";
    static final String QUERY_CONFIG = "query";
    static final String MATCH_CONFIG = "match";
    private static final QName ASSERTION = new QName(TestAssertionConfig.type.getName().getNamespaceURI(), "assertion");
    private static final String ASSERTION_PATH = "declare namespace con='" + ASSERTION.getNamespaceURI() + "' $this/con:assertion";

    private final TestAssertionList assertions = new TestAssertionList(this);
    private WsdlTestMockService mockService;
    private WsdlMockResponse mockResponse;
    private volatile MockResult lastResult;
    private volatile CountDownLatch waiting;
    private WsdlOperation operation;
    private int port;
    private String path;
    private long timeout;
    private String query;
    private String match;

    public WsdlMockResponseTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
        XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(config.getConfig());
        Interface iface = getProject() == null ? null : getProject().getInterfaceByName(reader.readString(INTERFACE_CONFIG, null));
        Object found = iface == null ? null : iface.getOperationByName(reader.readString(OPERATION_CONFIG, null));
        operation = found instanceof WsdlOperation ? (WsdlOperation) found : null;
        port = reader.readInt(PORT_CONFIG, 8181);
        path = reader.readString(PATH_CONFIG, "/");
        timeout = reader.readLong(TIMEOUT_CONFIG, 60000);
        query = reader.readString(QUERY_CONFIG, null);
        match = reader.readString(MATCH_CONFIG, null);
        if (operation != null) {
            MockServiceConfig serviceConfig = MockServiceConfig.Factory.newInstance();
            serviceConfig.setName(config.getName());
            mockService = new WsdlTestMockService(this, serviceConfig);
            mockResponse = mockService.addNewMockOperation(operation).addNewMockResponse(RESPONSE_PROPERTY, false);
            String response = reader.readString(RESPONSE_CONFIG, null);
            if (response != null) {
                mockResponse.setResponseContent(response);
            }
            mockService.getMockOperationAt(0).setDefaultResponse(RESPONSE_PROPERTY);
            addProperty(new TestStepBeanProperty(RESPONSE_PROPERTY, false, mockResponse, "responseContent", this));
        }
        for (XmlObject node : config.getConfig().selectPath(ASSERTION_PATH)) {
            TestAssertionConfig assertionConfig = (TestAssertionConfig) node.copy().changeType(TestAssertionConfig.type);
            WsdlMessageAssertion assertion = TestAssertionRegistry.getInstance().buildAssertion(assertionConfig, this);
            if (assertion != null) {
                assertions.add(assertion);
            }
        }
        addProperty(new DefaultTestStepProperty(REQUEST_PROPERTY, true, new DefaultTestStepProperty.PropertyHandlerAdapter() {
            @Override
            public String getValue(DefaultTestStepProperty property) {
                MockRequest request = getMockRequest();
                return request == null ? null : request.getRequestContent();
            }
        }, this));
    }

    @Override
    public void beforeSave() {
        super.beforeSave();
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        if (operation != null) {
            builder.add(INTERFACE_CONFIG, operation.getInterface().getName());
            builder.add(OPERATION_CONFIG, operation.getName());
            builder.add(RESPONSE_CONFIG, mockResponse.getResponseContent());
        }
        builder.add(PORT_CONFIG, port);
        builder.add(PATH_CONFIG, path);
        builder.add(TIMEOUT_CONFIG, timeout);
        if (query != null) {
            builder.add(QUERY_CONFIG, query);
        }
        if (match != null) {
            builder.add(MATCH_CONFIG, match);
        }
        XmlObject config = builder.finish();
        XmlCursor cursor = config.newCursor();
        for (TestAssertion assertion : assertions.list()) {
            cursor.toEndDoc();
            cursor.beginElement(ASSERTION);
            cursor.toParent();
            cursor.getObject().set(((WsdlMessageAssertion) assertion).getConfig());
        }
        cursor.dispose();
        getConfig().setConfig(config);
    }

    /** The step config of a mock response of the operation (its sample response) on the given port and path. */
    public static TestStepConfig createConfig(WsdlOperation operation, String name, int port, String path) {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        builder.add(INTERFACE_CONFIG, operation.getInterface().getName());
        builder.add(OPERATION_CONFIG, operation.getName());
        builder.add(PORT_CONFIG, port);
        builder.add(PATH_CONFIG, path);
        String response = operation.createResponse(true);
        if (response != null) {
            builder.add(RESPONSE_CONFIG, response);
        }
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(WsdlMockResponseStepFactory.TYPE);
        config.setName(name);
        config.setConfig(builder.finish());
        return config;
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

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        String old = this.query;
        this.query = query;
        notifyPropertyChanged(QUERY_CONFIG, old, query);
    }

    public String getMatch() {
        return match;
    }

    public void setMatch(String match) {
        String old = this.match;
        this.match = match;
        notifyPropertyChanged(MATCH_CONFIG, old, match);
    }

    public TestStep getTestStep() {
        return this;
    }

    public ModelItem getModelItem() {
        return this;
    }

    /**
     * Starts the step's mock service on its port and path, waits for the first request that meets
     * the query, then stops the service and asserts the request.
     */
    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlSingleMessageExchangeTestStepResult result = new WsdlSingleMessageExchangeTestStepResult(this);
        if (mockService == null) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.addMessage("Missing SOAP operation");
            return result;
        }
        CountDownLatch received = new CountDownLatch(1);
        MockRunListener listener = new MockRunListener() {
            @Override
            public void onMockResult(MockResult mockResult) {
                if (received.getCount() > 0 && meetsQuery(mockResult.getMockRequest().getRequestContent())) {
                    lastResult = mockResult;
                    received.countDown();
                }
            }
        };
        lastResult = null;
        waiting = received;
        result.startTimer();
        mockService.setPort(port);
        mockService.setPath(path);
        mockService.addMockRunListener(listener);
        try {
            WsdlMockRunner runner = mockService.start();
            try {
                received.await(timeout, TimeUnit.MILLISECONDS);
            } finally {
                runner.stop();
            }
        } catch (Exception e) {
            result.setError(e);
            result.addMessage(String.valueOf(e.getMessage()));
        } finally {
            mockService.removeMockRunListener(listener);
            waiting = null;
            result.stopTimer();
        }
        notifyPropertyChanged(REQUEST_PROPERTY, null, getPropertyValue(REQUEST_PROPERTY));
        if (lastResult == null) {
            result.setStatus(received.getCount() == 0 ? TestStepResult.TestStepStatus.CANCELED : TestStepResult.TestStepStatus.FAILED);
            if (result.getError() == null && received.getCount() > 0) {
                result.addMessage("Timeout occurred after waiting " + timeout + " ms for a request");
            }
            return result;
        }
        WsdlMockResultMessageExchange exchange = new WsdlMockResultMessageExchange(lastResult, mockResponse);
        result.setMessageExchange(exchange);
        for (TestAssertion assertion : assertions.list()) {
            if (!assertion.isDisabled()) {
                ((WsdlMessageAssertion) assertion).assertRequest(exchange, testRunContext);
            }
        }
        result.setStatus(getAssertionStatus() == AssertionStatus.FAILED ? TestStepResult.TestStepStatus.FAILED
                : TestStepResult.TestStepStatus.OK);
        return result;
    }

    private boolean meetsQuery(String content) {
        if (!StringUtils.hasContent(query)) {
            return true;
        }
        try {
            return match != null && match.equals(XPathContainsAssertion.selectXPathValue(content, query));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean cancel() {
        CountDownLatch latch = waiting;
        if (latch != null) {
            latch.countDown();
        }
        return true;
    }

    @Override
    public void release() {
        if (mockService != null) {
            mockService.release();
        }
        super.release();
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
        // Cloning is not done in this stub: it always returns null and adds nothing to the step's
        // assertions. In SoapUI, the step copies the source assertion under the given name, adds
        // it, and returns the copy.
        return null;
    }

    public WsdlMessageAssertion importAssertion(WsdlMessageAssertion source, boolean overwrite, boolean createCopy,
                                                String newName) {
        // Importing is not done in this stub: it always returns null and leaves the assertion list
        // as it is. In SoapUI, the step takes the source assertion into its own list and returns
        // the assertion it added.
        return null;
    }

    public TestAssertionRegistry.AssertableType getAssertableType() {
        return TestAssertionRegistry.AssertableType.REQUEST;
    }

    public String getAssertableContentAsXml() {
        return getAssertableContent();
    }

    public String getDefaultAssertableContent() {
        return null;
    }
}
