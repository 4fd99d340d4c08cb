/*
 * Exercises REST and SOAP virtual services over real HTTP on loopback ports. Menus built by
 * ActionListBuilder add a mock action or a new service. Two services share one port and split by
 * path. Groovy event handlers record requests and results into a project property, and a Virtual
 * Service Runner step and the project's virt runner start and stop a service by name. The last
 * test saves and reloads a project holding a REST mock response step built from raw config. Tests
 * that start a service stop its runner in a finally block, so the port is freed even when an
 * assertion fails.
 */
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.CompressedStringConfig;
import com.eviware.soapui.config.RESTMockResponseStepConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.support.AbstractHttpMockService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.restmockresponse.RestMockResponseTestStep;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.impl.wsdl.support.CompressedStringSupport;
import com.eviware.soapui.support.action.swing.ActionList;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.welvitro.ready.ui.project.definitions.WsdlDefinition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** Virtual services get their actions from their menu, tell their run listeners, and run from a Virtual Service Runner step. */
class VirtualServicesTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /**
     * Binds port 0 to get a free port from the system and closes the socket at once, so the caller
     * can hand the number to a service.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Each call builds a new HttpClient with a 10-second timeout, so a service that never answers
     * fails the test instead of hanging. The body is read as a string.
     */
    private static HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        return HttpClient.newHttpClient().send(request.timeout(Duration.ofSeconds(10)).build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void restVirtualServiceGetsAnActionWithAResponseFromItsMenu() throws Exception {
        RestMockService mockService = Program.newProject("Menu").addNewRestMockService("Orders");
        mockService.setPort(freePort());
        ActionList menu = ActionListBuilder.buildActions(mockService);
        // The first entry of a REST virtual service's menu must be the add-mock-action entry.
        // Performing it with a plain ActionEvent is expected to add an action that answers the
        // root path with status 200.
        assertEquals("Add new mock action", menu.getActionAt(0).getValue("Name"));
        menu.getActionAt(0).actionPerformed(new ActionEvent(this, 0, null));

        mockService.start();
        try {
            HttpResponse<String> response = send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + mockService.getPort() + "/")));
            // The body is passed as the failure message, so a wrong status also shows what the
            // service sent.
            assertEquals(200, response.statusCode(), response.body());
        } finally {
            mockService.getMockRunner().stop();
        }
    }

    @Test
    void virtualServicesNodeMenuAddsAVirtualService() throws Exception {
        WsdlProjectPro project = Program.newProject("Node menu");
        ActionList menu = ActionListBuilder.buildActions(project.getMockServicesModelItem());
        assertEquals("New Virtual Service", menu.getActionAt(0).getValue("Name"));
        // The first action of the Virtual Services node adds a REST service. It must get the
        // default name REST Virtual Service 1.
        menu.getActionAt(0).actionPerformed(new ActionEvent(this, 0, null));
        assertEquals("REST Virtual Service 1", project.getRestMockServiceAt(0).getName());
    }

    @Test
    void virtualServicesOnOnePortAnswerEachOnItsPath() throws Exception {
        WsdlProjectPro project = Program.newProject("One port");
        int port = freePort();
        RestMockService[] services = {project.addNewRestMockService("Root"), project.addNewRestMockService("Shop")};
        // Only Shop gets a path and Root keeps its default. On the shared port, /items must reach
        // Root and /shop/items must reach Shop.
        services[1].setPath("/shop");
        for (RestMockService mockService : services) {
            mockService.setPort(port);
            // Each response body is the service's own name, which is how the assertions tell which
            // service answered.
            mockService.addEmptyMockAction(HttpMethod.GET, "/items").addNewMockResponse("Items").setResponseContent(mockService.getName());
            // Items is made the operation's default response, so a GET on /items returns that
            // response's content.
            mockService.getMockOperationAt(0).setDefaultResponse("Items");
            mockService.start();
        }
        try {
            assertEquals("Root", send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/items"))).body());
            assertEquals("Shop", send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/shop/items"))).body());
        } finally {
            services[0].getMockRunner().stop();
            services[1].getMockRunner().stop();
        }
    }

    @Test
    void mockRunListenerHandlersHearOfRequestsAndResultsOfSoapAndRestMocks() throws Exception {
        WsdlProjectPro project = Program.newProject("Heard");
        WsdlInterface iface = (WsdlInterface) new WsdlDefinition().addApiToProject(project,
                new File("src/test/resources/definitions/hello.wsdl").getAbsolutePath());
        project.addProperty("heard");
        // Each handler is a Groovy script run on its event. onMockRequest appends the request's
        // HTTP method and onMockResult appends the mock operation's name, each followed by a
        // space.
        project.addEventHandler("MockRunListener.onMockRequest",
                "runner.mockContext.mockService.project.with { setPropertyValue('heard', getPropertyValue('heard') + request.method + ' ') }");
        project.addEventHandler("MockRunListener.onMockResult",
                "result.mockOperation.mockService.project.with { setPropertyValue('heard', getPropertyValue('heard') + result.mockOperation.name + ' ') }");
        WsdlMockService soapMock = project.addNewMockService("Hello mock");
        soapMock.addNewMockOperation(iface.getOperationByName("sayHello")).addNewMockResponse("Hi", false).setResponseContent("<hi/>");
        RestMockService restMock = project.addNewRestMockService("Pets mock");
        restMock.addEmptyMockAction(HttpMethod.GET, "/pets").addNewMockResponse("All").setResponseContent("[]");
        restMock.getMockOperationAt(0).setDefaultResponse("All");
        // The property is set to empty only after all setup, so the recorded text starts with the
        // first request.
        project.setPropertyValue("heard", "");

        for (AbstractHttpMockService<?, ?> mockService : new AbstractHttpMockService<?, ?>[]{soapMock, restMock}) {
            mockService.setPort(freePort());
            // Every service gets its own free port before starting.
            mockService.start(null);
        }
        try {
            // A bare envelope is posted with a SOAPAction header naming sayHello, and the mock is
            // expected to match it to its sayHello operation.
            send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + soapMock.getPort() + "/")).header("SOAPAction", "urn:hello#sayHello")
                    .POST(HttpRequest.BodyPublishers.ofString("<Envelope/>")));
            send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + restMock.getPort() + "/pets")));
        } finally {
            soapMock.getMockRunner().stop();
            restMock.getMockRunner().stop();
        }
        // The SOAP call finishes before the REST call is sent, so the SOAP request and result come
        // first. That gives POST sayHello, then GET and the REST operation name /pets, each with a
        // trailing space.
        assertEquals("POST sayHello GET /pets ", project.getPropertyValue("heard"));
    }

    @Test
    void virtualServiceRunnerStepStartsAndStopsTheProjectsVirtualServiceByName() throws Exception {
        WsdlProjectPro project = Program.newProject("Runner");
        RestMockService mockService = project.addNewRestMockService("Stock");
        mockService.setPort(freePort());
        mockService.addEmptyMockAction(HttpMethod.GET, "/items").addNewMockResponse("None").setResponseContent("[]");
        mockService.getMockOperationAt(0).setDefaultResponse("None");
        TestStepConfig stepConfig = TestStepConfig.Factory.newInstance();
        // The type string VirtRunnerTestStep picks the kind of step made from this raw config.
        // setServer below names the virtual service it runs.
        stepConfig.setType("VirtRunnerTestStep");
        stepConfig.setName("Run stock");
        VirtRunnerTestStep step = (VirtRunnerTestStep) project.addNewTestSuite("Suite").addNewTestCase("Case").addTestStep(stepConfig);
        step.setServer("Stock");
        // Unlicensed the step refuses; behind its gate it hands the name to the project's virt runner.
        assertEquals(TestStepStatus.FAILED, step.run(null, null).getStatus());

        // The project's runner gets the name held by the step. Exit code 0 after run means the
        // named service started and answers on its port.
        ReadyApiVirtRunner runner = VirtRunnerRegistry.getRunnerFor(project);
        runner.run(step.getServer());
        assertEquals(0, runner.getExitCode());
        URI items = URI.create("http://127.0.0.1:" + mockService.getPort() + "/items");
        assertEquals("[]", send(HttpRequest.newBuilder(items)).body());
        runner.stop(step.getServer());
        assertEquals(0, runner.getExitCode());
        // A refused connection shows that stop released the port.
        assertThrows(ConnectException.class, () -> send(HttpRequest.newBuilder(items)));
        // A name that matches no service sets exit code 1.
        runner.run("No such service");
        assertEquals(1, runner.getExitCode());
    }

    @Test
    void projectWithARestVirtResponseStepLoads() throws Exception {
        WsdlProjectPro project = Program.newProject("Steps");
        WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
        TestStepConfig stepConfig = TestStepConfig.Factory.newInstance();
        stepConfig.setType("restmockresponse");
        stepConfig.setName("Virt response");
        // The step config is built by hand: path, method, a free port, and a response whose
        // content goes through CompressedStringSupport. It is then set as the step's config
        // element.
        RESTMockResponseStepConfig config = RESTMockResponseStepConfig.Factory.newInstance();
        config.setPath("/orders");
        config.setMethod("GET");
        config.setPort(freePort());
        CompressedStringConfig content = config.addNewResponse().addNewResponseContent();
        CompressedStringSupport.setString(content, "{}");
        stepConfig.addNewConfig().set(config);
        testCase.addTestStep(stepConfig);
        File file = File.createTempFile("steps", "-project.xml");
        project.saveIn(file);

        // Loading from file must turn the restmockresponse config back into a
        // RestMockResponseTestStep with the same path and response text.
        RestMockResponseTestStep loaded = (RestMockResponseTestStep) new WsdlProjectPro(file.getPath())
                .getTestSuiteAt(0).getTestCaseAt(0).getTestStepAt(0);
        assertEquals("/orders", loaded.getPath());
        assertEquals("{}", loaded.getResponse());
    }
}
