/*
 * Test step that makes one gRPC call per run and checks the reply with assertions. The constructor
 * loads the stored request message from the compressed message list in the step config and hands
 * it to a GrpcRequest. run sets the executing flag and delegates to runInternal, which submits,
 * waits, saves the request content back, and maps the submit status and the assertion status to a
 * result. The resolved GrpcMethod is cached and cleared when the operation id changes. A project
 * listener removes the step when that method's interface goes away, and release unregisters it.
 */
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.GrpcStepConfig;
import com.eviware.soapui.config.MultiConfigurationStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.environmentspec.DefaultAuthProfileHolder;
import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcService;
import com.eviware.soapui.impl.grpc.GrpcSubmit;
import com.eviware.soapui.impl.multiconfiguration.MCProtocolType;
import com.eviware.soapui.impl.multiconfiguration.MCResourceType;
import com.eviware.soapui.impl.multiconfiguration.MessageType;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationStepView;
import com.eviware.soapui.impl.multiconfiguration.MultiConfigurationTestStepAssertableConfigImpl;
import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.multiconfiguration.panels.top.TopPanelHandler;
import com.eviware.soapui.impl.support.CompressedMessageList;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.TestAssertionRegistry;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.Submit;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.StringUtils;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.xmlbeans.XmlBoolean;
import org.jetbrains.annotations.Nullable;

public class GrpcStep extends ProMultiConfigurationTestStep {

    private static final Logger logger = LogManager.getLogger(GrpcStep.class);

    /**
     * Cache filled by getOperation. It is null before the first lookup, after setOperationId, and
     * whenever no method matches the id.
     */
    private GrpcMethod grpcMethod;

    private final ProjectListenerAdapter projectListener = new InternalProjectListener();

    /**
     * Only index 0 is ever read or written; it is the current request body.
     */
    private final CompressedMessageList messages;

    /**
     * Set only while runInternal is in progress, which lets cancel reach the running call.
     */
    private GrpcSubmit submit;

    /**
     * Created once in the constructor and reused by every run; it holds the last response that
     * getAssertableContent and propertyChange read.
     */
    private GrpcRequest request;

    private static final String REQUEST_WAS_CANCELLED_MESSAGE = "The request was canceled";

    private static final String REQUEST_IS_MISSING_RESPONSE_MESSAGE = "The request is missing a response";

    private static final String INVALID_OR_EMPTY = "Invalid/empty response";

    public static final String ADD_DEFAULT_VALUES_PROPERTY = "addDefaultValuesToResponse";

    public GrpcStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
        // Registered here; release and the interface-removed handler are the only places that
        // unregister it.
        getProject().addProjectListener(projectListener);

        GrpcStepConfig grpcStepConfig = getGrpcStepConfig();

        // A config without a messages element gets an empty one, so the message list has a node to
        // write to.
        if (grpcStepConfig.getMessages() == null) {
            grpcStepConfig.addNewMessages();
        }
        messages = new CompressedMessageList(getProject(), grpcStepConfig.getMessages());
        // The request shares the step's assertionsSupport and starts with message 0, which is null
        // when nothing was stored.
        request = new GrpcRequest(this, assertionsSupport);
        request.setRequestMessage(getMessageContent());
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        // Created as a GrpcTestStepResult because runInternal casts the result to that type.
        WsdlTestStepResult result = new GrpcTestStepResult(this);
        // The executing flag is cleared again inside runInternal once the call has finished, so
        // it only spans the call.
        testStepExecuting = true;
        result = runInternal(result, testRunContext);
        testStepExecuting = false;
        return result;
    }

    @Override
    protected WsdlTestStepResult runInternal(WsdlTestStepResult testStepResult, SubmitContext context) {
        GrpcTestStepResult result = (GrpcTestStepResult) testStepResult;

        try {
            // The submit is stored in the field before waiting, so cancel can stop it while the
            // call is still running.
            submit = request.submit(context, true);
            submit.waitUntilFinished();
            // Saves the request's content back into message 0 through setMessageContent, which
            // also resets the request message.
            setMessageContent(request.getRequestContent());

            Submit.Status status = submit.getStatus();
            testStepExecuting = false;

            GrpcResponse response = submit.getResponse();
            if (response != null) {
                result.setRequestContent(response.getRequestContent());
            }
            // If getOperation returns null, these calls throw and the catch block reports FAILED.
            result.addProperty("Endpoint", request.getEndpoint());
            result.addProperty("Method", getOperation().getName());
            result.addProperty("Operation", getOperation().getOperationAt(0).getName());
            // Checked in order: error, then canceled, then missing response. Only a finished call
            // that has a response is stored on the request and asserted, and a canceled call
            // leaves the earlier response in place.
            if (status == Submit.Status.ERROR) {
                result.setStatus(getFailedResultBasedOnRunContext(submit));
                result.addMessage(submit.getError().toString());
                // Clearing the stored response makes getAssertableContent fall back to the
                // superclass content.
                request.setResponse(null);
            } else if (status == Submit.Status.CANCELED) {
                result.setStatus(TestStepResult.TestStepStatus.CANCELED);
                result.addMessage(REQUEST_WAS_CANCELLED_MESSAGE);
            } else if (response == null) {
                result.setStatus(getFailedResultBasedOnRunContext(submit));
                result.addMessage(REQUEST_IS_MISSING_RESPONSE_MESSAGE);
                request.setResponse(null);
            } else {
                request.setResponse(response);
                // Assertions run before the switch, which then reads the combined status they left
                // in assertionsSupport.
                assertResponse(response, context);
                result.setResponse(response);

                switch (getAssertionStatus()) {
                    case UNKNOWN:
                        result.setStatus(TestStepResult.TestStepStatus.UNKNOWN);
                        break;
                    case VALID:
                        result.setStatus(TestStepResult.TestStepStatus.OK);
                        break;
                    case FAILED:
                        result.setStatus(getFailedResultBasedOnRunContext(submit));
                        // With no assertions, a failed status gets one generic message. Otherwise
                        // every error of every assertion is added, so an assertion named Check
                        // with two errors adds "[Check] ..." twice.
                        if (getAssertionCount() == 0) {
                            result.addMessage(INVALID_OR_EMPTY);
                        } else {
                            for (int c = 0; c < getAssertionCount(); c++) {
                                TestAssertion assertion = getAssertionAt(c);
                                com.eviware.soapui.model.testsuite.AssertionError[] errors = assertion.getErrors();
                                if (errors != null) {
                                    for (com.eviware.soapui.model.testsuite.AssertionError error : errors) {
                                        result.addMessage("[" + assertion.getName() + "] " + error.getMessage());
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        } catch (Exception exception) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            String errorMessage = exception.getMessage();
            result.addMessage(errorMessage);
            logger.error(errorMessage);
        } finally {
            // Runs on every outcome, so cancel returns false once the run is over.
            submit = null;
        }
        return result;
    }

    @Override
    public String getAssertableContent() {
        // Falls back to the superclass when no run has happened yet or the last run cleared the
        // response.
        if (request.getResponse() != null) {
            return request.getResponse().getContentAsString();
        }
        return super.getAssertableContent();
    }

    @Override
    public String getDefaultAssertableContent() {
        return getAssertableContent();
    }

    /**
     * Each assertion gets a new exchange that reads the request's current response. The response
     * parameter is not passed on, so it must already be set on the request. The icon change is
     * fired with the icon from before and after the assertions.
     */
    public void assertResponse(GrpcResponse response, SubmitContext submitContext) {
        Object oldIcon = getIcon();
        GrpcMessageExchange messageExchange = new GrpcMessageExchange(this);

        for (WsdlMessageAssertion assertion : assertionsSupport.getAssertionList()) {
            assertion.assertResponse(messageExchange, submitContext);
        }
        notifyPropertyChanged(ModelItem.ICON_PROPERTY, oldIcon, getIcon());
    }

    @Override
    public MessageType getDefaultMessageType() {
        return MessageType.JSON;
    }

    @Override
    public Assertable.AssertionStatus getAssertionStatus() {
        // Uses the assertions' combined status and falls back to the superclass only when
        // assertionsSupport is null.
        if (assertionsSupport != null) {
            return assertionsSupport.getAssertionStatus();
        }
        return super.getAssertionStatus();
    }

    @Override
    public String getMessageType() {
        // JSON is the only message type, for requests and responses alike.
        return MessageType.JSON.getConfigType();
    }

    @Override
    public List<String> getPossibleMessageTypes(boolean forRequest) {
        return List.of(MessageType.JSON.getDisplayValue());
    }

    @Override
    public String getProtocolName() {
        return MCProtocolType.GRPC.getDisplayableName();
    }

    @Override
    public Collection<Interface> getRequiredInterfaces() {
        ArrayList<Interface> result = new ArrayList<>();
        // Holds exactly one interface: that of the resolved method.
        result.add(getOperation().getInterface());
        return result;
    }

    @Override
    public MultiConfigurationStepView getActiveStepType() {
        return MultiConfigurationStepView.GRPC;
    }

    @Override
    public GrpcMethod getOperation() {
        // Searches every method of every "grpcservice" interface for a matching id and caches the
        // first match. With no match it returns null and searches again on the next call.
        if (grpcMethod == null) {
            String operationId = getOperationId();
            WsdlProject project = getTestCase().getTestSuite().getProject();
            for (Interface<?> abstractInterface : project.getInterfaceList()) {
                if (abstractInterface.getInterfaceType().equals("grpcservice")) {
                    for (Object o : ((GrpcService) abstractInterface).getOperationList()) {
                        GrpcMethod operation = (GrpcMethod) o;
                        if (operation.getId().equals(operationId)) {
                            grpcMethod = operation;
                            return grpcMethod;
                        }
                    }
                }
            }
        }
        return grpcMethod;
    }

    @Override
    protected String getOperationId() {
        return multiConfigurationStepConfig.getGrpcStep().getOperationId();
    }

    @Override
    protected void setOperationIdInternal(String operationId) {
        multiConfigurationStepConfig.getGrpcStep().setOperationId(operationId);
    }

    @Override
    public void setOperationId(String operationId) {
        // The cache is cleared before the new id is stored, so the getOperation below resolves the
        // new method; the top panel, if there is one, then shows its name.
        grpcMethod = null;
        super.setOperationId(operationId);
        TopPanelHandler topPanelHandler = getTestStepTopPanelHandler();
        if (topPanelHandler != null) {
            topPanelHandler.setChannel(getOperation().getName());
        }
    }

    @Override
    public MCResourceType getResourceType() {
        return MCResourceType.METHOD;
    }

    @Override
    public String getResourceContent() {
        // Reads only the cache and never triggers a lookup, so it returns "" until getOperation
        // has resolved the method.
        return grpcMethod != null ? grpcMethod.getName() : "";
    }

    @Override
    public String getOperationName() {
        // Name of the method's first child item, or "" while the cache is empty.
        return grpcMethod != null ? ((ModelItem) grpcMethod.getChildren().get(0)).getName() : "";
    }

    @Override
    public String getConfigEndpoint() {
        return multiConfigurationStepConfig.getGrpcStep().getEndpoint();
    }

    @Override
    protected void setConfigEndpointInternal(String value) {
        multiConfigurationStepConfig.getGrpcStep().setEndpoint(value);
    }

    public boolean isAddDefaultValuesToResponse() {
        XmlBoolean add = getGrpcStepConfig().xgetAddDefaultValuesToResponse();
        // An unset flag reads as true. xget returns null only when the element is absent, and in
        // that case defaults are added.
        return add == null ? true : getGrpcStepConfig().getAddDefaultValuesToResponse();
    }

    public void setAddDefaultValuesToResponse(boolean addDefaultValuesToResponse) {
        // The old value comes from the plain getter, which can differ from
        // isAddDefaultValuesToResponse when the flag was unset.
        boolean old = getGrpcStepConfig().getAddDefaultValuesToResponse();
        getGrpcStepConfig().setAddDefaultValuesToResponse(addDefaultValuesToResponse);
        notifyPropertyChanged(ADD_DEFAULT_VALUES_PROPERTY, old, addDefaultValuesToResponse);
    }

    @Override
    protected DefaultAuthProfileHolder<?> createAuthProfileHolder() {
        return new DefaultAuthProfileHolder(this,
                new GrpcStepAuthProfileHolderConfigAdapter(multiConfigurationStepConfig));
    }

    @Override
    protected boolean isAuthProfileTypeAllowed(String profileType) {
        // Only the OAuth 2.0 profile type is accepted; any other type string is rejected.
        return StringUtils.sameString(profileType, AuthEntryTypeConfig.O_AUTH_2_0.toString());
    }

    public String getMessageContent() {
        // Null when no message has been stored yet.
        if (messages.isEmpty()) {
            return null;
        } else {
            return messages.get(0);
        }
    }

    /**
     * Adds the first message or replaces it, then gives the request the same text so the two
     * match.
     */
    public void setMessageContent(String content) {
        if (messages.isEmpty()) {
            messages.add(content);
        } else {
            messages.set(0, content);
        }
        request.setRequestMessage(content);
    }

    private GrpcStepConfig getGrpcStepConfig() {
        return multiConfigurationStepConfig.getGrpcStep();
    }

    @Override
    public void beforeSave() {
        super.beforeSave();
        // Lets the message list run its own save step after the superclass has run its.
        messages.beforeSave();
    }

    @Override
    public void release() {
        super.release();
        // Unregisters the constructor's listener, so a released step no longer reacts to removed
        // interfaces.
        getProject().removeProjectListener(projectListener);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        // Changing or disabling an assertion re-runs all assertions against the last response with
        // a new run context, without calling the service again. Nothing happens when there is no
        // response.
        if (evt.getPropertyName().equals(TestAssertion.CONFIGURATION_PROPERTY)
                || evt.getPropertyName().equals(TestAssertion.DISABLED_PROPERTY)) {
            WsdlTestRunContext context = new WsdlTestRunContext(this);
            if (getTestRequest().getResponse() != null) {
                assertResponse(getTestRequest().getResponse(), context);
            }
        }
    }

    @Override
    public GrpcRequest getTestRequest() {
        return request;
    }

    @Nullable
    @Override
    public Interface<?> getInterface() {
        // Resolves the method if needed; returns null when no method matches.
        return getOperation() != null ? getOperation().getInterface() : null;
    }

    @Override
    public TestAssertionRegistry.AssertableType getAssertableType() {
        return TestAssertionRegistry.AssertableType.RESPONSE;
    }

    @Override
    protected MultiConfigurationTestStepAssertableConfigImpl createAssertableConfigImpl(MultiConfigurationStepConfig eventDrivenTestStepConfig) {
        return new GrpcStepAssertableConfigImpl(eventDrivenTestStepConfig);
    }

    @Override
    public boolean canAssert(String assertionId) {
        // Only assertions with the id DataAndMetadataAssertion are allowed, and a null id throws
        // NullPointerException.
        return assertionId.equals("DataAndMetadataAssertion");
    }

    @Override
    public boolean cancel() {
        // Null outside runInternal, so there is nothing to cancel.
        if (submit == null) {
            return false;
        }

        submit.cancel();
        return true;
    }

    @Override
    public void resetConfigOnMove(TestStepConfig config) {
        super.resetConfigOnMove(config);
        // Points the message list at the messages node of the step's current config after the
        // superclass reset.
        messages.updateConfig(getGrpcStepConfig().getMessages());
    }

    /**
     * Removes the step when its cached method's interface is removed, unregistering the listener
     * first. If the method was never resolved, grpcMethod is null and nothing happens.
     */
    private class InternalProjectListener extends ProjectListenerAdapter {
        public void interfaceRemoved(Interface iface) {
            if (grpcMethod != null && grpcMethod.getInterface().equals(iface)) {
                getProject().removeProjectListener(projectListener);
                getTestCase().removeTestStep(GrpcStep.this);
            }
        }
    }
}
