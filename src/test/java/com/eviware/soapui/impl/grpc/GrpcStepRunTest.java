/*
 * Runs gRPC test steps end to end against a grpc-java server on the loopback address, started once
 * for the class on a free port. The server is built from the same greeter.proto descriptors the
 * project imports and uses dynamic messages. Its handler answers SayHello with "Hello " plus the
 * name, except for the name Wait: then it only counts down a latch and never replies. The first
 * test checks the imported operation, its menu, the new step's example message, the no-endpoint
 * failure and a real answer. The second test cancels a step whose call hangs on Wait. Both tests
 * add their step through addStep.
 */
package com.eviware.soapui.impl.grpc;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.grpc.support.GrpcInterfaceDefinition;
import com.eviware.soapui.impl.multiconfiguration.grpc.GrpcStep;
import com.eviware.soapui.impl.multiconfiguration.panels.MultiConfigurationTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.registry.MultiConfigurationTestStepFactory;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.impl.swing.ThemedSwingDialogs;
import com.google.protobuf.Descriptors;
import com.google.protobuf.DynamicMessage;
import com.welvitro.ready.ui.project.definitions.GrpcDefinition;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerServiceDefinition;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.protobuf.ProtoUtils;
import io.grpc.stub.ServerCalls;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * An imported .proto's unary method has an operation with its menu; a step added for it starts
 * with an example message, and its call reaches a gRPC server on 127.0.0.1 (a generic grpc-java
 * server answering SayHello from the same descriptors, but never for the name Wait) and keeps the
 * answer; cancelling the step while its call waits ends the run as canceled.
 */
class GrpcStepRunTest {
    /**
     * Read both by the server setup and by each test's import, so the server and the steps share
     * one set of message types.
     */
    private static final File PROTO = new File("src/test/resources/definitions/greeter.proto");
    /**
     * The Wait handler counts this latch down, and the cancel test waits on it so that it cancels
     * only after the call has reached the server. The latch is static with a count of one, so any
     * later Wait call finds it already at zero.
     */
    private static final CountDownLatch WAITING_CALL_REACHED = new CountDownLatch(1);
    /**
     * Set by start and shut down by stop; the tests build their endpoint from its port.
     */
    private static Server server;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        // Loads the same .proto the tests import, with an empty import list, to get SayHello's
        // request and response types for the server.
        Descriptors.MethodDescriptor sayHello = GrpcInterfaceDefinition.loadFileDescriptor(PROTO.getAbsolutePath(), List.of())
                .findServiceByName("Greeter").findMethodByName("SayHello");
        // The full method name must equal what the client sends, service demo.Greeter and method
        // SayHello. The marshallers parse bytes into DynamicMessage of the descriptor's input and
        // output types, so no generated classes are needed.
        MethodDescriptor<DynamicMessage, DynamicMessage> method = MethodDescriptor.<DynamicMessage, DynamicMessage>newBuilder()
                .setType(MethodDescriptor.MethodType.UNARY).setFullMethodName("demo.Greeter/SayHello")
                .setRequestMarshaller(ProtoUtils.marshaller(DynamicMessage.getDefaultInstance(sayHello.getInputType())))
                .setResponseMarshaller(ProtoUtils.marshaller(DynamicMessage.getDefaultInstance(sayHello.getOutputType())))
                .build();
        // Port 0 lets the system pick a free port; server.getPort() later gives the one actually
        // bound.
        server = NettyServerBuilder.forAddress(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))
                .addService(ServerServiceDefinition.builder("demo.Greeter").addMethod(method, ServerCalls.asyncUnaryCall((request, reply) -> {
                    // Reads the request's name field through its descriptor, since a dynamic
                    // message has no generated getters.
                    Object name = request.getField(sayHello.getInputType().findFieldByName("name"));
                    // For Wait the handler returns without onNext or onCompleted, so the call
                    // stays open until the client cancels it. The latch tells the test that this
                    // point was reached.
                    if ("Wait".equals(name)) {
                        WAITING_CALL_REACHED.countDown();
                        return;
                    }
                    // Builds the reply with message set to "Hello " + name, for example "Hello
                    // Ada" for Ada, which the first test expects back as JSON.
                    reply.onNext(DynamicMessage.newBuilder(sayHello.getOutputType())
                            .setField(sayHello.getOutputType().findFieldByName("message"), "Hello " + name).build());
                    reply.onCompleted();
                })).build())
                .build().start();
    }

    @AfterAll
    static void stop() {
        // shutdownNow also cancels any call still open, such as a Wait call.
        server.shutdownNow();
    }

    @Test
    void aStepForAnImportedMethodStartsWithAnExampleAndGetsTheServersAnswer() throws Exception {
        WsdlProjectPro project = Program.newProject("Greetings");
        GrpcService greeter = (GrpcService) new GrpcDefinition().addApiToProject(project, PROTO.getAbsolutePath());
        // The operation named SayHello holds the gRPC operation at index 0, and the test checks it
        // is unary like the server's method.
        GrpcOperation operation = greeter.getOperationByName("SayHello").getOperationAt(0);
        assertEquals(GrpcOperationType.UNARY, operation.getType());
        List<Object> menu = new ArrayList<>();
        // Collects each action's display name; null entries stay null so that getValue is never
        // called on them.
        ActionListBuilder.buildActions(operation).forEach(action -> menu.add(action == null ? null : action.getValue(Action.NAME)));
        assertTrue(menu.contains("Add to Test Case"), menu.toString());

        WsdlTestCase testCase = project.addNewTestSuite("Greetings").addNewTestCase("Say hello");
        GrpcStep step = addStep(testCase, operation);
        // A new step starts with the request's example message: each field with an empty value,
        // here only name.
        assertEquals("{\n  \"name\": \"\"\n}", step.getMessageContent());

        // an imported .proto gives no endpoint: the run says so
        String[] messages = testCase.run(null, false).getResults().get(0).getMessages();
        assertTrue(Arrays.toString(messages).contains("No endpoint set for [gRPC Request]"), Arrays.toString(messages));

        // Uses the port the server actually bound, written as host and port with no scheme.
        step.setEndpoint("127.0.0.1:" + server.getPort());
        step.setMessageContent("{\"name\": \"Ada\"}");
        TestStepResult result = testCase.run(null, false).getResults().get(0);

        // Only FAILED is ruled out, and the step's messages are shown if it did fail.
        assertTrue(result.getStatus() != TestStepResult.TestStepStatus.FAILED, Arrays.toString(result.getMessages()));
        // The server's reply is kept on the request as pretty-printed JSON.
        assertEquals("{\n  \"message\": \"Hello Ada\"\n}", step.getTestRequest().getResponse().getContentAsString());
        Object[] panel = new Object[1];
        // The desktop panel is a Swing component, so it is built on the event dispatch thread; the
        // array carries it out of the lambda.
        SwingUtilities.invokeAndWait(() -> panel[0] = new MultiConfigurationTestStepDesktopPanel(step));
        assertInstanceOf(MultiConfigurationTestStepDesktopPanel.class, panel[0]);
    }

    @Test
    void cancellingAStepWhileItsCallWaitsEndsTheRunAsCanceled() throws Exception {
        WsdlProjectPro project = Program.newProject("Waiting");
        GrpcService greeter = (GrpcService) new GrpcDefinition().addApiToProject(project, PROTO.getAbsolutePath());
        GrpcStep step = addStep(project.addNewTestSuite("Waiting").addNewTestCase("Wait"),
                greeter.getOperationByName("SayHello").getOperationAt(0));
        step.setEndpoint("127.0.0.1:" + server.getPort());
        step.setMessageContent("{\"name\": \"Wait\"}");

        // The step runs on another thread because its call blocks until cancelled, which leaves
        // the test thread free to cancel it.
        CompletableFuture<TestStepResult> run = CompletableFuture.supplyAsync(() -> step.run(null, new WsdlTestRunContext(step)));
        // Waits up to 30 seconds for the server to hold the Wait call, so that cancel hits a call
        // in flight rather than one not yet sent.
        assertTrue(WAITING_CALL_REACHED.await(30, TimeUnit.SECONDS));

        // cancel must report true, and the blocked run must then end within 5 seconds with status
        // CANCELED.
        assertTrue(step.cancel());
        assertEquals(TestStepResult.TestStepStatus.CANCELED, run.get(5, TimeUnit.SECONDS).getStatus());
    }

    private static GrpcStep addStep(WsdlTestCase testCase, GrpcOperation operation) {
        // Keeps the current dialogs so that the finally block restores them even if adding the
        // step fails.
        XDialogs dialogs = UISupport.getDialogs();
        // Any prompt shown while the step is added gets null as its answer instead of waiting for
        // a user.
        UISupport.setDialogs(new ThemedSwingDialogs(null) {
            @Override
            public Object prompt(String question, String title, Object[] objects) {
                return null;
            }
        });
        try {
            // The config names the step gRPC Request, the name the no-endpoint message later
            // shows; assertInstanceOf both checks and casts the new step.
            return assertInstanceOf(GrpcStep.class, testCase.addTestStep(
                    MultiConfigurationTestStepFactory.createConfig(operation, "gRPC Request")));
        } finally {
            UISupport.setDialogs(dialogs);
        }
    }
}
