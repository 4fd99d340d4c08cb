package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.impl.grpc.GrpcMethod;
import com.eviware.soapui.impl.grpc.GrpcSubmit;
import com.eviware.soapui.impl.grpc.support.GrpcInterfaceDefinition;
import com.eviware.soapui.impl.wsdl.support.assertions.AssertionsSupport;
import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlMessageAssertion;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.iface.SubmitListener;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.AbstractModelItem;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.MissedEndpointException;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.google.protobuf.util.JsonFormat;
import io.grpc.CallOptions;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.StreamObserver;

import javax.swing.ImageIcon;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The request of a gRPC step: its message, endpoint and response; assertions are the step's. A
 * submit calls the step's method through grpc-java (a generic method descriptor with
 * DynamicMessage marshalling, from the descriptors the service's .proto gives).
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
        return testStep.getOperation();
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
        Runnable call = () -> {
            try {
                submit.finish(call(submitContext), null);
            } catch (Exception e) {
                submit.finish(null, e);
            }
            for (SubmitListener listener : listeners) {
                listener.afterSubmit(submit, submitContext);
            }
        };
        if (async) {
            submit.start(call);
        } else {
            call.run();
        }
        return submit;
    }

    /**
     * Calls the method on the endpoint ("host:port", or a URL whose scheme https or grpcs asks for
     * TLS) through grpc-java, with the messages as the method's descriptor gives them: the request
     * message in JSON (a JSON array of them for a client stream), the answer in JSON (a JSON array
     * for a server stream).
     */
    private GrpcResponse call(SubmitContext context) throws Exception {
        Descriptors.MethodDescriptor method = ((GrpcInterfaceDefinition) getOperation().getService().getDefinitionContext()
                .getInterfaceDefinition()).getServiceDescriptor().getMethodDescriptor(getOperation().getName());
        String content = PropertyExpander.expandProperties(context, requestMessage == null ? "" : requestMessage);
        List<DynamicMessage> requests = new ArrayList<>();
        JsonElement json = JsonParser.parseString(content.isBlank() ? "{}" : content);
        for (JsonElement element : method.isClientStreaming() && json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            DynamicMessage.Builder builder = DynamicMessage.newBuilder(method.getInputType());
            JsonFormat.parser().merge(element.toString(), builder);
            requests.add(builder.build());
        }
        MethodDescriptor<DynamicMessage, DynamicMessage> grpcMethod = MethodDescriptor.<DynamicMessage, DynamicMessage>newBuilder()
                .setType(method.isClientStreaming() ? method.isServerStreaming() ? MethodDescriptor.MethodType.BIDI_STREAMING
                        : MethodDescriptor.MethodType.CLIENT_STREAMING : method.isServerStreaming()
                        ? MethodDescriptor.MethodType.SERVER_STREAMING : MethodDescriptor.MethodType.UNARY)
                .setFullMethodName(MethodDescriptor.generateFullMethodName(method.getService().getFullName(), method.getName()))
                .setRequestMarshaller(ProtoUtils.marshaller(DynamicMessage.getDefaultInstance(method.getInputType())))
                .setResponseMarshaller(ProtoUtils.marshaller(DynamicMessage.getDefaultInstance(method.getOutputType())))
                .build();
        String endpoint = PropertyExpander.expandProperties(context, getEndpoint());
        if (endpoint == null || endpoint.isBlank()) {
            throw new MissedEndpointException("No endpoint set for [" + getName() + "]");
        }
        URI uri = URI.create(endpoint.contains("://") ? endpoint : "http://" + endpoint);
        boolean tls = "https".equals(uri.getScheme()) || "grpcs".equals(uri.getScheme());
        ManagedChannelBuilder<?> channelBuilder = ManagedChannelBuilder.forAddress(uri.getHost(),
                uri.getPort() < 0 ? tls ? 443 : 80 : uri.getPort());
        ManagedChannel channel = (tls ? channelBuilder.useTransportSecurity() : channelBuilder.usePlaintext()).build();
        long start = System.currentTimeMillis();
        try {
            List<DynamicMessage> replies = new ArrayList<>();
            CompletableFuture<Void> done = new CompletableFuture<>();
            StreamObserver<DynamicMessage> sender = ClientCalls.asyncBidiStreamingCall(
                    channel.newCall(grpcMethod, CallOptions.DEFAULT), new StreamObserver<>() {
                        public void onNext(DynamicMessage reply) {
                            replies.add(reply);
                        }

                        public void onError(Throwable error) {
                            done.completeExceptionally(error);
                        }

                        public void onCompleted() {
                            done.complete(null);
                        }
                    });
            requests.forEach(sender::onNext);
            sender.onCompleted();
            try {
                done.get();
            } catch (ExecutionException e) {
                throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            }
            JsonFormat.Printer printer = testStep.isAddDefaultValuesToResponse()
                    ? JsonFormat.printer().includingDefaultValueFields() : JsonFormat.printer();
            StringBuilder answer = new StringBuilder();
            for (DynamicMessage reply : replies) {
                answer.append(answer.length() == 0 ? "" : ",\n").append(printer.print(reply));
            }
            return new GrpcResponse(this, content, method.isServerStreaming() ? "[" + answer + "]" : answer.toString(),
                    System.currentTimeMillis() - start);
        } finally {
            channel.shutdownNow();
        }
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
