/*
 * Runs one SOAP test step against a local HttpServer whose reply is the volatile answer field, and
 * checks how three assertions added by name report each reply. The project is built from
 * orders.wsdl after the first checkbox of the definition's options panel is ticked. The GetOrder
 * request is pointed at the server's /orders context, and a ProjectCoverage is initialised for the
 * test case. The check helper runs the test case, feeds the step's result to coverage, and
 * flattens every assertion error into "name: message" entries, so "[]" means all passed. The
 * replies go from valid, to a misnamed element, to a SOAP fault, to an HTML page.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlRequest;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.model.testsuite.AssertionError;
import com.eviware.soapui.model.testsuite.MessageExchangeTestStepResult;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.welvitro.ready.ui.project.definitions.WsdlDefinition;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JCheckBox;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The assertions the program adds to SOAP steps by name check the answer against the WSDL; a SOAP run
 * is counted by coverage (behind its licence gate) for its operation's message parts.
 */
class SoapAssertionsTest {
    /**
     * A format string whose %s becomes the content of Body; the envelope uses the SOAP 1.1
     * namespace.
     */
    private static final String ENVELOPE = "<e:Envelope xmlns:e='http://schemas.xmlsoap.org/soap/envelope/'><e:Body>%s</e:Body></e:Envelope>";
    /**
     * Set on the test thread before each run and read on the server's handler thread, hence
     * volatile.
     */
    private volatile String answer;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void soapAssertionsNameWhatDiffersAndARunIsCovered() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/orders", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            WsdlProjectPro project = Program.newProject("Orders");
            WsdlDefinition definition = new WsdlDefinition();
            ((JCheckBox) definition.getOptionsPanel("SoapAssertionsTest", 0).getComponent(0)).setSelected(true);
            WsdlInterface iface = (WsdlInterface) definition.addApiToProject(project,
                    new File("src/test/resources/definitions/orders.wsdl").getAbsolutePath());
            WsdlRequest request = iface.getOperationByName("GetOrder").getRequestAt(0);
            request.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort() + "/orders");
            WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
            WsdlTestRequestStep step = (WsdlTestRequestStep) testCase.addTestStep(WsdlTestRequestStepFactory.createConfig(request, "Get order"));
            // Each assertion is added to the test request by its registry name.
            for (String name : new String[]{"SOAP Response", "Not SOAP Fault", "Schema Compliance"}) {
                step.getTestRequest().addAssertion(name);
            }
            ProjectCoverage coverage = new ProjectCoverage(project, new CoverageConfig(testCase), true);
            // Coverage is initialised before any result is accumulated into it in check.
            coverage.initialize();

            answer = String.format(ENVELOPE, "<GetOrderResponse xmlns='urn:orders'><order><item>pen</item><quantity>2</quantity></order></GetOrderResponse>");
            // The valid reply passes all three assertions; after this run, coverage reports 7 of
            // the operation's 10 elements as covered.
            assertEquals("[]", check(step, coverage));
            assertEquals("7/10", coverage.getOperationCoverage(request.getOperation()).getCoverageCount() + "/"
                    + coverage.getOperationCoverage(request.getOperation()).getElementCount());

            answer = String.format(ENVELOPE, "<GetOrderResponse xmlns='urn:orders'><order><item>pen</item><count>2</count></order></GetOrderResponse>");
            // count in place of quantity breaks the element order the schema expects, so only
            // Schema Compliance fails; only the start of its message is compared.
            assertTrue(check(step, coverage).startsWith(
                    "[Schema Compliance: Expected element 'quantity@urn:orders' instead of 'count@urn:orders' here in element order@urn:orders"));

            answer = String.format(ENVELOPE, "<e:Fault><faultcode>e:Server</faultcode><faultstring>No such order</faultstring></e:Fault>");
            // A fault fails only Not SOAP Fault, whose message joins faultcode and faultstring.
            assertEquals("[Not SOAP Fault: Response is a SOAP Fault: e:Server No such order]", check(step, coverage));

            answer = "<html/>";
            // An HTML root fails both SOAP Response and Schema Compliance, in the order they were
            // added, while Not SOAP Fault passes.
            assertEquals("[SOAP Response: Response is not a SOAP 1.1 Envelope: its root element is html, "
                    + "Schema Compliance: Response is not a SOAP 1.1 Envelope: its root element is html]", check(step, coverage));
        } finally {
            server.stop(0);
        }
    }

    /** Runs the step: the errors of its request's assertions, each with its assertion. */
    private static String check(WsdlTestRequestStep step, ProjectCoverage coverage) throws Exception {
        // The only step's result is cast to MessageExchangeTestStepResult, the type
        // accumulateTestStep takes.
        MessageExchangeTestStepResult result = (MessageExchangeTestStepResult) step.getTestCase().run(null, false).getResults().get(0);
        coverage.accumulateTestStep(result);
        List<String> errors = new ArrayList<>();
        for (TestAssertion assertion : step.getTestRequest().getAssertionList()) {
            // A null error array is treated as empty, so an assertion without errors adds nothing.
            for (AssertionError error : assertion.getErrors() == null ? new AssertionError[0] : assertion.getErrors()) {
                errors.add(assertion.getName() + ": " + error.getMessage());
            }
        }
        return errors.toString();
    }
}
