/*
 * Creates projects from the shop WADL and the hello WSDL with generation options switched on in
 * the settings, then inspects what was generated. Each option is stored under a key made of a
 * prefix plus "@createTestCase" or "@createVirt". In both tests getOptionsPanel is called with
 * that same prefix before the import. A background thread disposes the ProInfoDialog shown during
 * generation and is joined afterwards. The WSDL test then starts the generated virtual service on
 * a free port and posts a SOAP request to it with the JDK HTTP client.
 */
package com.welvitro.ready.ui.project.definitions;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.actions.ProInfoDialog;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.model.testsuite.TestCase;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * New Project from a WSDL with the options to generate a test suite and a virtual service gives a
 * test suite with a request step per operation and a virtual service that answers each operation.
 */
class GenerateFromDefinitionTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /** The new test case opens with an information dialog, closed here as a user would. */
    private static Thread closeInfoDialogWhenShown() {
        // Checks up to 300 times at 100 ms intervals, about 30 seconds, for a showing
        // ProInfoDialog, and disposes it on the event thread. The thread ends after the first
        // dialog, on interrupt, or when the checks run out, so joining it always returns.
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 300; i++) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof ProInfoDialog && window.isShowing()) {
                        SwingUtilities.invokeLater(window::dispose);
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Started before the import so that it is already watching when the dialog appears.
        closer.start();
        return closer;
    }

    @Test
    void wadlWithItsOptionGetsATestSuiteWithARequestStepPerMethod() throws Exception {
        // The settings key carries the "GenerateRest" prefix that is passed to getOptionsPanel
        // below.
        ApplicationEnvironment.getSettings().setBoolean("GenerateRest@createTestCase", true);
        WadlDefinition definition = new WadlDefinition();
        definition.getOptionsPanel("GenerateRest", 0);
        WsdlProject project = Program.newProject("Generated REST");
        Thread closer = closeInfoDialogWhenShown();
        definition.addApiToProject(project, new File("src/test/resources/definitions/shop.wadl").getAbsolutePath());
        // join waits for the closer; if no dialog ever shows, this takes the full 30 seconds.
        closer.join();

        List<String> steps = new ArrayList<>();
        for (TestCase testCase : project.getTestSuiteAt(0).getTestCaseList()) {
            // Only the first step of each generated test case is read, and it must be a REST
            // request step.
            RestTestRequestStep step = (RestTestRequestStep) testCase.getTestStepAt(0);
            steps.add(testCase.getName() + ": " + step.getTestRequest().getMethod() + " " + step.getTestRequest().getPath());
        }
        // One test case per WADL method, in definition order, each named "<method> TestCase", with
        // the step's HTTP method and resource path.
        assertEquals(List.of("listOrders TestCase: GET /shop/orders", "createOrder TestCase: POST /shop/orders",
                "getOrder TestCase: GET /shop/orders/{id}"), steps);
    }

    @Test
    void newProjectFromWsdlGetsATestSuiteAndAVirtualServiceThatAnswers() throws Exception {
        // Both keys carry the "Generate" prefix used for getOptionsPanel, turning on the test
        // suite and the virtual service.
        ApplicationEnvironment.getSettings().setBoolean("Generate@createTestCase", true);
        ApplicationEnvironment.getSettings().setBoolean("Generate@createVirt", true);
        WsdlDefinition definition = new WsdlDefinition();
        definition.getOptionsPanel("Generate", 0);
        Thread closer = closeInfoDialogWhenShown();
        // createProject reports success as true; the new project is then looked up in the
        // workspace by name.
        assertTrue(definition.createProject("Generated", new File("src/test/resources/definitions/hello.wsdl").getAbsolutePath()));
        closer.join();
        WsdlProject project = (WsdlProject) ApplicationEnvironment.getWorkspace().getProjectByName("Generated");

        assertEquals("HelloBinding TestSuite", project.getTestSuiteAt(0).getName());
        assertEquals("sayHello TestCase", project.getTestSuiteAt(0).getTestCaseAt(0).getName());
        assertInstanceOf(WsdlTestRequestStep.class, project.getTestSuiteAt(0).getTestCaseAt(0).getTestStepAt(0));

        WsdlMockService mockService = project.getMockServiceAt(0);
        WsdlMockResponse response = mockService.getMockOperationByName("sayHello").getMockResponseAt(0);
        // The first mock response must be the operation's default, so it is the one that answers
        // the request below.
        assertEquals(response.getName(), mockService.getMockOperationByName("sayHello").getDefaultResponse());
        // ServerSocket(0) finds a free port and is closed at the end of the try, so the mock
        // service can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            mockService.setPort(socket.getLocalPort());
        }
        mockService.start();
        try {
            // Posts "<Envelope/>" to the mock's port and path, with a SOAPAction header naming
            // sayHello and a 10 second timeout.
            HttpResponse<String> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                            + mockService.getPort() + mockService.getPath())).header("SOAPAction", "urn:hello#sayHello").timeout(Duration.ofSeconds(10))
                    .POST(HttpRequest.BodyPublishers.ofString("<Envelope/>")).build(), HttpResponse.BodyHandlers.ofString());
            assertEquals(200, answer.statusCode());
            // A null response content is expected to arrive as an empty body.
            assertEquals(response.getResponseContent() == null ? "" : response.getResponseContent(), answer.body());
        } finally {
            // Stops the mock runner even when an assertion fails, so the port is not held after
            // the test.
            mockService.getMockRunner().stop();
        }
    }
}
