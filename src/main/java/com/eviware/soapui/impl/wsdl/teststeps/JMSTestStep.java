/*
 * Wraps a REST or WSDL test request in a JMS step and sends it over the JMS transport. The
 * constructor reads the interface, resource, operation, endpoint, request and timeout keys from
 * the step's config, resolves the operation with findOperation and builds a matching inner request
 * step. beforeSave writes the same keys back from that inner request, so reading and writing must
 * stay in step. run puts the step itself into the submit context for the transport and clears any
 * earlier JMS error before sending. It then judges the outcome from the error property, the
 * response and the request's assertions, in that order.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.RestRequestConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.WsdlRequestConfig;
import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.support.AbstractHttpRequest;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.impl.wsdl.submit.RequestTransport;
import com.eviware.soapui.impl.wsdl.submit.RequestTransportRegistry;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.submit.transports.jms.ProJmsRequestTransport;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ready.jms.JmsConfigurationProducer;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import groovy.lang.Closure;
import jakarta.jms.ConnectionFactory;

import javax.naming.Context;

/**
 * The JMS request step: holds the message to send in a request step of its own (a request of a
 * REST method or WSDL operation of the project, whose endpoint names a JMS server of the project,
 * "jms://server::send::receive"), and sends it through the registered "readyjms" transport, which
 * makes the connection from that server's settings. The reply is kept as the request's response and
 * asserted with the request's assertions. The operation, endpoint, message and timeout are kept in
 * the step's config.
 */
public class JMSTestStep extends WsdlTestStepWithProperties implements JmsConfigurationProducer {
    /**
     * Name under which run looks the transport up in RequestTransportRegistry.
     */
    public static final String JMS_TRANSPORT = "readyjms";
    /**
     * Keys of the step's XML config: the constructor reads each of them and beforeSave writes each
     * of them, so both sides must use the same key.
     */
    public static final String INTERFACE_CONFIG = "interface";
    public static final String RESOURCE_CONFIG = "resource";
    public static final String OPERATION_CONFIG = "operation";
    public static final String ENDPOINT_CONFIG = "endpoint";
    public static final String REQUEST_CONFIG = "request";
    public static final String TIMEOUT_CONFIG = "timeout";

    /**
     * Inner step that holds the message. It stays null when the constructor finds no REST method
     * or WSDL operation, and run then fails the step.
     */
    private WsdlTestStep requestStep;

    public JMSTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
        // A missing key reads as null, and findOperation returns null for a null interface name
        // without doing a lookup.
        XmlObjectConfigurationReader reader = new XmlObjectConfigurationReader(config.getConfig());
        Operation operation = findOperation(testCase.getProject(), reader.readString(INTERFACE_CONFIG, null),
                reader.readString(RESOURCE_CONFIG, null), reader.readString(OPERATION_CONFIG, null));
        // The inner step gets a fresh config of its own that carries only this step's name; the
        // message settings are kept in this step's config, not in that one.
        TestStepConfig requestStepConfig = TestStepConfig.Factory.newInstance();
        requestStepConfig.setName(config.getName());
        AbstractHttpRequest<?> request;
        // A RestMethod gets a REST request step and a WsdlOperation gets a WSDL one. Any other
        // result, including null, returns early, leaving requestStep null and no request set up.
        if (operation instanceof RestMethod) {
            requestStepConfig.setType("restrequest");
            RestTestRequestStep restStep = new RestTestRequestStep(testCase, requestStepConfig, forLoadTest);
            RestTestRequest restRequest = new RestTestRequest((RestMethod) operation, RestRequestConfig.Factory.newInstance(),
                    restStep, forLoadTest);
            // Step and request refer to each other: the request is created with the step and then
            // attached to it.
            restStep.setTestRequest(restRequest);
            setRequestStep(restStep);
            request = restRequest;
        } else if (operation instanceof WsdlOperation) {
            requestStepConfig.setType("request");
            WsdlTestRequestStep wsdlStep = new WsdlTestRequestStep(testCase, requestStepConfig, forLoadTest);
            WsdlTestRequest wsdlRequest = new WsdlTestRequest((WsdlOperation) operation, WsdlRequestConfig.Factory.newInstance(),
                    wsdlStep, forLoadTest);
            wsdlStep.setTestRequest(wsdlRequest);
            setRequestStep(wsdlStep);
            request = wsdlRequest;
        } else {
            return;
        }
        // Endpoint, content and timeout are copied from the config only after the request exists;
        // a missing key sets null.
        request.setName(config.getName());
        request.setEndpoint(reader.readString(ENDPOINT_CONFIG, null));
        request.setRequestContent(reader.readString(REQUEST_CONFIG, null));
        request.setTimeout(reader.readString(TIMEOUT_CONFIG, null));
    }

    /**
     * The operation a JMS step's message is for: a method of a REST service (named by the
     * service, the resource's full path and the method), or an operation of a WSDL interface.
     */
    public static Operation findOperation(WsdlProject project, String interfaceName, String resourcePath,
                                          String operationName) {
        // For a REST service the resource is found by its full path and the method by name within
        // that resource; the result is null when either lookup misses.
        Interface iface = interfaceName == null ? null : project.getInterfaceByName(interfaceName);
        if (iface instanceof AbstractRestService) {
            RestResource resource = ((AbstractRestService) iface).getResourceByFullPath(resourcePath);
            return resource == null ? null : resource.getRestMethodByName(operationName);
        }
        // Any other interface resolves the operation by name alone, and resourcePath is ignored.
        return iface == null ? null : iface.getOperationByName(operationName);
    }

    public WsdlTestStep getRequestStep() {
        return requestStep;
    }

    protected void setRequestStep(WsdlTestStep requestStep) {
        this.requestStep = requestStep;
    }

    /**
     * Returns the request of whichever kind of inner step was built, or null when none was built.
     */
    private AbstractHttpRequest<?> getTestRequest() {
        if (requestStep instanceof RestTestRequestStep) {
            return ((RestTestRequestStep) requestStep).getTestRequest();
        }
        return requestStep instanceof WsdlTestRequestStep ? ((WsdlTestRequestStep) requestStep).getTestRequest() : null;
    }

    @Override
    public void beforeSave() {
        super.beforeSave();
        AbstractHttpRequest<?> request = getTestRequest();
        // Without a request the config is left as it was read, so the settings of an operation
        // that could not be resolved still survive a save.
        if (request == null) {
            return;
        }
        // A REST request's operation is its resource; the step keeps the method.
        Operation operation = request instanceof RestRequest ? ((RestRequest) request).getRestMethod() : request.getOperation();
        // The whole config is rebuilt from the live request, replacing what the constructor read.
        // The resource key is written only for REST methods, just as findOperation reads it only
        // for REST services.
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        builder.add(INTERFACE_CONFIG, operation.getInterface().getName());
        if (operation instanceof RestMethod) {
            builder.add(RESOURCE_CONFIG, ((RestMethod) operation).getResource().getFullPath());
        }
        builder.add(OPERATION_CONFIG, operation.getName());
        builder.add(ENDPOINT_CONFIG, request.getEndpoint());
        builder.add(REQUEST_CONFIG, request.getRequestContent());
        builder.add(TIMEOUT_CONFIG, request.getTimeout());
        getConfig().setConfig(builder.finish());
    }

    /**
     * No script makes the JNDI context: the transport makes it from the JMS server's settings.
     */
    public Closure<Context> getContextProducer() {
        return null;
    }

    /**
     * Null as well: no script supplies the connection factory.
     */
    public Closure<ConnectionFactory> getConnectionFactoryProducer() {
        return null;
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        ExchangeTestStepResult<Response> result = new ExchangeTestStepResult<>(this) {
        };
        result.startTimer();
        AbstractHttpRequest<?> request = getTestRequest();
        if (request == null) {
            result.addMessage("No operation is chosen for the JMS message");
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            return result;
        }
        // An existing SubmitContext is reused so that properties set here are seen by the rest of
        // the test case; otherwise a fresh context bound to this step is made.
        SubmitContext submitContext = testRunContext instanceof SubmitContext
                ? (SubmitContext) testRunContext : new WsdlSubmitContext(this);
        // The transport finds this step in the context under JMS_TEST_STEP. The error key is
        // cleared first so that an error left by an earlier run of the same context is not taken
        // as this run's error.
        submitContext.setProperty(ProJmsRequestTransport.JMS_TEST_STEP, this);
        submitContext.removeProperty(ProJmsRequestTransport.JMS_ERROR);
        try {
            RequestTransport transport = RequestTransportRegistry.getTransport(JMS_TRANSPORT);
            Response response = transport.sendRequest(submitContext, request);
            // An error that the transport recorded in the context wins over any response, so a
            // response that comes with an error still fails the step.
            Object error = submitContext.getProperty(ProJmsRequestTransport.JMS_ERROR);
            if (error instanceof Throwable) {
                result.setError((Throwable) error);
                result.addMessage(String.valueOf(error));
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
            } else if (response == null) {
                result.addMessage("No JMS response for " + request.getEndpoint()
                        + ": the transport could not send (see the error log)");
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
            } else {
                // The reply is the response of the step's request: its editor shows it and its
                // assertions run on it.
                request.setResponse((HttpResponse) response, submitContext);
                result.setResponse(response);
                // The request content is taken from the response, that is, the message as the
                // transport sent it.
                result.setRequestContent(response.getRequestContent());
                result.addMessage("Sent to " + request.getEndpoint() + ", received "
                        + response.getContentLength() + " bytes");
                result.setSize(response.getContentLength());
                // The request also serves as the Assertable, and its assertions set the final
                // status.
                assertReply(result, (Assertable) request, submitContext);
            }
        } catch (Exception e) {
            result.setError(e);
            result.addMessage(e.getMessage() == null ? e.toString() : e.getMessage());
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
        }
        result.stopTimer();
        return result;
    }

    /**
     * Runs each enabled assertion of the request against this result, then sets OK unless the
     * assertable reports FAILED. On failure, every error of every assertion is added as a message;
     * for example, an assertion named Contains with the error Missing token adds "[Contains]
     * Missing token".
     */
    private static void assertReply(ExchangeTestStepResult<Response> result, Assertable assertable,
                                    SubmitContext context) {
        for (TestAssertion assertion : assertable.getAssertionList()) {
            if (!assertion.isDisabled()) {
                ((WsdlMessageAssertion) assertion).assertResponse(result, context);
            }
        }
        // Any status other than FAILED counts as a pass.
        if (assertable.getAssertionStatus() != Assertable.AssertionStatus.FAILED) {
            result.setStatus(TestStepResult.TestStepStatus.OK);
            return;
        }
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        for (TestAssertion assertion : assertable.getAssertionList()) {
            // Assertions whose error list is null are skipped.
            if (assertion.getErrors() != null) {
                for (AssertionError error : assertion.getErrors()) {
                    result.addMessage("[" + assertion.getName() + "] " + error.getMessage());
                }
            }
        }
    }
}
