/*
 * Runs a SOAP mock response step end to end against a real HTTP client. A project is built from a
 * WSDL definition, and a step bound to the sayHello operation is added on a free port and the path
 * /hello, with a canned answer and an XPath assertion on the incoming request. The step runs on a
 * background thread while the main thread POSTs to it until the listener accepts. The test then
 * checks the answer, the step and assertion status, and the recorded request. A second run with a
 * short timeout must fail with no request, and a save and reload must keep the assertion's
 * settings.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProWsdlMockResponseStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestRunContext;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.model.testsuite.Assertable.AssertionStatus;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestStepResult.TestStepStatus;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.welvitro.ready.ui.project.definitions.WsdlDefinition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A SOAP mock response step answers the first request on its port and path, asserts it (its assertions are saved), and times out without one. */
class SoapMockResponseStepTest {
    @BeforeAll
    static void start() throws Exception {
        // Starts the program once for the class, before any project, definition or panel registry
        // is used below.
        Program.start();
    }

    @Test
    void stepAnswersTheFirstRequestAndTimesOutWithoutOne() throws Exception {
        WsdlProjectPro project = Program.newProject("Step");
        WsdlInterface iface = (WsdlInterface) new WsdlDefinition().addApiToProject(project,
                new File("src/test/resources/definitions/hello.wsdl").getAbsolutePath());
        WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
        int port;
        // Binding to port 0 lets the system pick a free port, which is read and released at once
        // so that the step can listen on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        WsdlMockResponseTestStep step = (WsdlMockResponseTestStep) testCase.addTestStep(
                WsdlMockResponseTestStep.createConfig(iface.getOperationByName("sayHello"), "Answer", port, "/hello"));
        step.getMockResponse().setResponseContent("<greeting>hi</greeting>");
        XPathContainsAssertion assertion = (XPathContainsAssertion) step.addAssertion("XPath Match");
        assertion.setPath("//name");
        assertion.setExpectedContent("Ann");
        assertInstanceOf(ProWsdlMockResponseStepDesktopPanel.class, PanelBuilderRegistry.getPanelBuilder(step).buildDesktopPanel(step));

        // step.run blocks until a request arrives or the timeout passes, so it runs on the common
        // pool; run.get() below waits for its result.
        CompletableFuture<TestStepResult> run = CompletableFuture.supplyAsync(() -> step.run(null, new WsdlTestRunContext(step)));
        HttpResponse<String> answer = null;
        // Until the step's listener is up, the connection is refused with a ConnectException, so
        // the request is retried every 50 ms until an answer comes back.
        while (answer == null) {
            try {
                answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/hello"))
                        .header("SOAPAction", "urn:hello#sayHello").POST(HttpRequest.BodyPublishers.ofString(
                                "<Envelope><Body><sayHello><name>Ann</name></sayHello></Body></Envelope>")).build(),
                        HttpResponse.BodyHandlers.ofString());
            } catch (ConnectException notYetListening) {
                Thread.sleep(50);
            }
        }
        // The mock sends back exactly the content set on its response. The XPath //name finds Ann
        // in the posted envelope, so the assertion is VALID. The received envelope is exposed as
        // the step's Request property.
        assertEquals("<greeting>hi</greeting>", answer.body());
        assertEquals(TestStepStatus.OK, run.get().getStatus());
        assertEquals(AssertionStatus.VALID, assertion.getStatus());
        assertTrue(step.getPropertyValue("Request").contains("<name>Ann</name>"));

        // With a 200 ms timeout and no sender, this run blocks the main thread only briefly and
        // must fail with a first message that begins with Timeout.
        step.setTimeout(200);
        TestStepResult timedOut = step.run(null, new WsdlTestRunContext(step));
        assertEquals(TestStepStatus.FAILED, timedOut.getStatus());
        assertTrue(timedOut.getMessages()[0].startsWith("Timeout"));

        // The project is written to a temp file and reopened through WsdlProjectPro's file
        // constructor, so the assertion is read back from the saved XML.
        File file = File.createTempFile("step", "-project.xml");
        project.saveIn(file);
        XPathContainsAssertion kept = (XPathContainsAssertion) ((WsdlMockResponseTestStep) new WsdlProjectPro(file.getPath())
                .getTestSuiteAt(0).getTestCaseAt(0).getTestStepAt(0)).getAssertionAt(0);
        // Path and expected content are joined with a space so both are compared in one assert,
        // e.g. "//name" and "Ann" give "//name Ann".
        assertEquals("//name Ann", kept.getPath() + " " + kept.getExpectedContent());
    }
}
