package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcSubmit;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStep;

import javax.swing.ImageIcon;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The request of a gRPC step: its message, endpoint and response; assertions are the step's.
 * There is no gRPC transport in this build, so a submit ends with an error.
 */
public class GrpcRequest extends AbstractModelItem implements TestRequest {
    private final GrpcStep testStep;
    private final AssertionsSupport assertionsSupport;
    private final List<SubmitListener> submitListeners = new ArrayList<>();
    private String requestMessage;
    private String encoding;
    private GrpcResponse response;

    public GrpcRequest(GrpcStep testStep, AssertionsSupport assertionsSupport) {
        this.testStep = testStep;
        this.assertionsSupport = assertionsSupport;
    }

    public void setRequestMessage(String requestMessage) {
        String old = this.requestMessage;
        this.requestMessage = requestMessage;
        notifyPropertyChanged(REQUEST_PROPERTY, old, requestMessage);
    }

    public String getRequestContent() {
        return requestMessage;
    }

    public GrpcResponse getResponse() {
        return response;
    }

    public void setResponse(GrpcResponse response) {
        GrpcResponse old = this.response;
        this.response = response;
        notifyPropertyChanged(RESPONSE_PROPERTY, old, response);
    }

    public String getName() {
        return testStep.getName();
    }

    public String getId() {
        return testStep.getId();
    }

    public ImageIcon getIcon() {
        return testStep.getIcon();
    }

    public String getDescription() {
        return testStep.getDescription();
    }

    public Settings getSettings() {
        return testStep.getSettings();
    }

    @Override
    public ModelItem getParent() {
        return testStep;
    }

    public void setEndpoint(String endpoint) {
        testStep.setEndpoint(endpoint);
    }

    public String getEndpoint() {
        return testStep.getEndpoint();
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public GrpcMethod getOperation() {
        return (GrpcMethod) testStep.getOperation();
    }

    public Interface getInterface() {
        return testStep.getInterface();
    }

    public void addSubmitListener(SubmitListener listener) {
        submitListeners.add(listener);
    }

    public void removeSubmitListener(SubmitListener listener) {
        submitListeners.remove(listener);
    }

    public GrpcSubmit submit(SubmitContext submitContext, boolean async) throws SubmitException {
        GrpcSubmit submit = new GrpcSubmit(this, submitContext);
        List<SubmitListener> listeners = new ArrayList<>(submitListeners);
        for (SubmitListener listener : listeners) {
            if (!listener.beforeSubmit(submit, submitContext)) {
                submit.cancel();
                return submit;
            }
        }
        submit.finish(null, new SubmitException("No gRPC transport in this build"));
        for (SubmitListener listener : listeners) {
            listener.afterSubmit(submit, submitContext);
        }
        return submit;
    }

    public String getUsername() {
        return null;
    }

    public String getPassword() {
        return null;
    }

    public Attachment[] getAttachments() {
        return new Attachment[0];
    }

    public String getTimeout() {
        return null;
    }

    // assertions are the step's

    public TestStep getTestStep() {
        return testStep;
    }

    public ModelItem getModelItem() {
        return testStep;
    }

    public TestAssertion addAssertion(String selection) {
        return assertionsSupport.addWsdlAssertion(selection);
    }

    public void removeAssertion(TestAssertion assertion) {
        assertionsSupport.removeAssertion((WsdlMessageAssertion) assertion);
    }

    public int getAssertionCount() {
        return assertionsSupport.getAssertionCount();
    }

    public TestAssertion getAssertionAt(int index) {
        return assertionsSupport.getAssertionAt(index);
    }

    public List<TestAssertion> getAssertionList() {
        return new ArrayList<>(assertionsSupport.getAssertionList());
    }

    public String getAssertableContent() {
        return response == null ? null : response.getContentAsString();
    }

    public String getAssertableContentAsXml() {
        return null;
    }

    public String getDefaultAssertableContent() {
        return getAssertableContent();
    }

    public WsdlMessageAssertion importAssertion(WsdlMessageAssertion source, boolean overwrite, boolean createCopy, String newName) {
        return assertionsSupport.importAssertion(source, overwrite, createCopy, newName);
    }

    public TestAssertion cloneAssertion(TestAssertion source, String name) {
        return assertionsSupport.cloneAssertion(source, name);
    }

    public TestAssertion moveAssertion(int ix, int offset) {
        return assertionsSupport.moveAssertion(ix, offset);
    }
}
