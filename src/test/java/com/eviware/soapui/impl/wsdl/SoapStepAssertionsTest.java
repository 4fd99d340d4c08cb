/*
 * Serves a SOAP Fault with status 500 from a loopback JDK HTTP server. It adds a Contains
 * assertion and a Valid HTTP Status Codes assertion to a SOAP request step, saves the project to a
 * temporary file and loads it again through the wsdl project factory. The loaded step's request is
 * first submitted on its own and then its test case is run; both must report failure, and the run
 * must carry each assertion's message.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.SimpleContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The assertions of a SOAP request step: one list, saved with the project, checked on Submit and on runs. */
class SoapStepAssertionsTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void aSavedContainsAndTheStatusCodesFailOnASoapFault(@TempDir Path dir) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/orders", exchange -> {
            byte[] body = ("<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/'><soapenv:Body>"
                    + "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>No such order</faultstring>"
                    + "</soapenv:Fault></soapenv:Body></soapenv:Envelope>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            // The Fault body lacks the token GetOrderResponse, so Contains fails, and the 500
            // status fails the status-code assertion.
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            WsdlProject project = Program.newProject("Faults");
            WsdlRequest request = SoapRequestTest.importWithRequests(project).getOperationByName("GetOrder").getRequestAt(0);
            request.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort() + "/orders");
            WsdlTestRequestStep step = (WsdlTestRequestStep) project.addNewTestSuite("Orders").addNewTestCase("Get")
                    .addTestStep(WsdlTestRequestStepFactory.createConfig(request, "Get order"));
            ((SimpleContainsAssertion) step.addAssertion("Contains")).setToken("GetOrderResponse");
            // Added with its default settings, under which the 500 status is reported as a
            // failure.
            step.addAssertion("Valid HTTP Status Codes");
            File file = dir.resolve("faults.xml").toFile();
            project.saveIn(file);

            WsdlProject reloaded = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(file.getAbsolutePath());
            // Reached by index, since the project holds one suite, one case and one step.
            WsdlTestRequestStep loaded = (WsdlTestRequestStep) reloaded.getTestSuiteAt(0).getTestCaseAt(0).getTestStepAt(0);
            // The assertion order survives the reload: index 0 is still the Contains assertion
            // with its token.
            assertEquals("GetOrderResponse", ((SimpleContainsAssertion) loaded.getAssertionAt(0)).getToken());
            loaded.getTestRequest().submit(null, false);
            // Submitting the step's request alone already applies the step's assertions, so its
            // status is FAILED before any test case run.
            assertEquals(Assertable.AssertionStatus.FAILED, loaded.getTestRequest().getAssertionStatus());

            WsdlTestCaseRunner runner = loaded.getTestCase().run(null, false);
            // The first result belongs to the only step; its messages are joined into one string
            // for the checks below.
            String messages = Arrays.toString(runner.getResults().get(0).getMessages());
            assertEquals(TestRunner.Status.FAILED, runner.getStatus());
            // Each message is prefixed with its assertion's name in brackets, and both must be
            // present.
            assertTrue(messages.contains("[Contains] Missing token [GetOrderResponse]")
                    && messages.contains("[Valid HTTP Status Codes] Response status code: 500"), messages);
        } finally {
            server.stop(0);
        }
    }
}
