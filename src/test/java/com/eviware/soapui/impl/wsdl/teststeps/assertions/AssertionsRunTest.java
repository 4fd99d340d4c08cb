/*
 * Runs a REST test step against an in-process HttpServer. Before each run, a test sets the
 * server's answer body, status and delay through volatile fields. makeStep builds a fresh server
 * on a free port, plus a project with one REST service, the resource /pets, a method, and a
 * request pointed at the server, and a test case holding one step for that request; stopServer
 * closes the server after each test. The run helper executes the whole test case and reduces it to
 * the runner status and the first result's messages, so "FINISHED []" means every assertion
 * passed. The tests cover XPath and JsonPath matching, a property expansion in Contains, status,
 * SLA and header assertions, and cancelling the add-assertion dialog.
 */
package com.eviware.soapui.impl.wsdl.teststeps.assertions;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.assertions.RequestAssertionsPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequest;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.HTTPHeaderContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.ResponseSLAAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.SimpleContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.impl.swing.ThemedSwingDialogs;
import com.eviware.x.dialogs.XDialogs;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The assertions of a REST step against a local server: what they check, offer and leave behind. */
class AssertionsRunTest {
    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile. It has
     * no default, so each test sets it before its first run.
     */
    private volatile String body;
    /**
     * The HTTP status the handler sends; it stays 200 unless a test changes it, and it also forms
     * the X-Shop header value.
     */
    private volatile int status = 200;
    /**
     * Milliseconds the handler sleeps before answering, used to push the response time past an
     * SLA; it is zero by default.
     */
    private volatile long delay;
    private RestTestRequestStep step;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @BeforeEach
    void makeStep() throws Exception {
        // Binds loopback on port 0 so the system chooses a free port; a backlog of 0 lets
        // HttpServer use the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The body is encoded to UTF-8 first so that the length passed to sendResponseHeaders
        // matches the bytes written. The sleep applies the delay, and an interrupt during it
        // restores the thread's interrupt flag. The X-Shop header carries "pets-" plus the status,
        // e.g. pets-200.
        server.createContext("/pets", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.getResponseHeaders().add("X-Shop", "pets-" + status);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        WsdlProjectPro project = Program.newProject("Shop");
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Pets");
        project.addInterface(service);
        RestRequest request = service.addNewResource("Pets", "/pets").addNewMethod("Get").addNewRequest("Request 1");
        // The endpoint holds only the scheme, host and port; the request reaches the server's
        // /pets context through the resource path.
        request.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
        WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
        step = (RestTestRequestStep) testCase.addTestStep(RestRequestStepFactory.createConfig(request, "Get pets"));
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    private String run() {
        // Running the test case rather than the step alone gives the runner status FINISHED or
        // FAILED and the step's assertion messages.
        WsdlTestCaseRunner runner = step.getTestCase().run(null, false);
        return runner.getStatus() + " " + Arrays.toString(runner.getResults().get(0).getMessages());
    }

    @Test
    void xpathAndJsonPathMatchCompareTheSelectedValue() {
        XPathContainsAssertion xpath = (XPathContainsAssertion) step.addAssertion("XPath Match");
        // Declaring prefix s for urn:shop lets the path match the default-namespaced body; it
        // selects the name attribute of the first pet.
        xpath.setPath("declare namespace s='urn:shop'; /s:pets/s:pet[1]/@name");
        xpath.setExpectedContent("Rex");
        body = "<pets xmlns='urn:shop'><pet name='Rex'/></pets>";
        assertEquals("FINISHED []", run());
        body = "<pets xmlns='urn:shop'><pet name='Tom'/></pets>";
        // A failed match reports the value it found, here Tom instead of the expected Rex.
        assertTrue(run().contains("actual was [Tom]"));

        // The XPath assertion is removed first so that the JsonPath runs report only their own
        // result.
        step.removeAssertion(xpath);
        // The JsonPath Match assertion is also handled as an XPathContainsAssertion, and its path
        // and expected value are set the same way.
        XPathContainsAssertion json = (XPathContainsAssertion) step.addAssertion("JsonPath Match");
        json.setPath("$.pets[0].name");
        json.setExpectedContent("Rex");
        body = "{\"pets\":[{\"name\":\"Rex\"}]}";
        assertEquals("FINISHED []", run());
        body = "{\"pets\":[{\"name\":\"Tom\"}]}";
        assertTrue(run().contains("actual was [Tom]"));
    }

    @Test
    void aContainsTokenIsExpandedOnARunAndOnSubmit() throws Exception {
        // The test case property city holds 12.5, the same text the answer body carries.
        step.getTestCase().addProperty("city");
        step.getTestCase().setPropertyValue("city", "12.5");
        // the Get Data menu of the Contains dialog puts such an expansion into the token
        SimpleContainsAssertion contains = (SimpleContainsAssertion) step.addAssertion("Contains");
        // The token is stored unexpanded. On each run it becomes the current value of city, so
        // 12.5 is found in {"temp": 12.5}.
        contains.setToken("${#TestCase#city}");
        body = "{\"temp\": 12.5}";
        assertEquals("FINISHED []", run());
        // Submitting the request outside a test run must expand the token too, leaving the
        // assertion VALID.
        step.getTestRequest().submit(null, false); // as the step panel's Submit sends it
        assertEquals(Assertable.AssertionStatus.VALID, contains.getStatus());
        // The property changes to 13 while the body still says 12.5, so the next run reports the
        // expanded value 13 as missing.
        step.getTestCase().setPropertyValue("city", "13");
        assertTrue(run().contains("Missing token [13] in content"));
    }

    @Test
    void assertionsOfTheAddStepDialogCheckStatusAndTimeAndAHeaderAssertionChecksAHeader() {
        body = "{}";
        // the Add REST step dialog adds its ticked assertions by their labels
        step.addAssertion("Valid HTTP Status Codes");
        ((ResponseSLAAssertion) step.addAssertion("Response SLA")).setSLA("1000");
        ((HTTPHeaderContainsAssertion) step.addAssertion("HTTP Header Contains")).setHeader("x-shop", "pets");
        // The three labels each add one assertion, so the step holds exactly three.
        assertEquals(3, step.getAssertionCount());
        // The header name x-shop matches the server's X-Shop, and pets-200 contains pets, so all
        // three pass.
        assertEquals("FINISHED []", run());

        status = 500;
        // A 500 answer fails the status code assertion.
        assertTrue(run().contains("Response status code: 500 is not in acceptable list"));

        status = 200;
        // A delay of 1300 ms exceeds the 1000 ms SLA set above, so the SLA assertion fails while
        // the status is 200 again.
        delay = 1300;
        assertTrue(run().contains("Response did not meet SLA"));

        delay = 0;
        ((HTTPHeaderContainsAssertion) step.getAssertionAt(2)).setHeader("X-Shop", "cats");
        assertTrue(run().contains("Header [X-Shop] with value [pets-200] does not contain [cats]"));
    }

    @Test
    void addAssertionOffersWhatTheStepCanAssertAndACancelLeavesNothing() throws Exception {
        // Asks the registry which assertion names apply to this step's request; the list must
        // include the four shown and exclude the two below.
        List<String> offered = Arrays.asList(TestAssertionRegistry.getInstance()
                .getAvailableAssertionNames(step.getTestRequest()));
        assertTrue(offered.containsAll(List.of("Contains", "XPath Match", "JsonPath Match", "Valid HTTP Status Codes")));
        assertFalse(offered.contains("Group Assertions"));
        assertFalse(offered.contains("Weak Password"));

        // The current dialogs are saved here and restored in finally, so later tests see the real
        // ones.
        XDialogs dialogs = UISupport.getDialogs();
        // The replacement answers every prompt with Contains, so the add action picks that
        // assertion without a user.
        UISupport.setDialogs(new ThemedSwingDialogs(null) {
            @Override
            public Object prompt(String question, String title, Object[] objects) {
                return "Contains";
            }
        });
        try {
            RestTestRequest request = step.getTestRequest();
            // The panel is made, and its add action fired, on the event thread. invokeLater
            // returns at once, so the test thread can look for the dialog the action opens.
            SwingUtilities.invokeLater(new RequestAssertionsPanel(request) {
                void add() {
                    addAssertionAction.actionPerformed(new ActionEvent(this, 0, "add"));
                }
            }::add);
            // Contains opens its dialog, whose content field has the program's Get Data menu; Cancel it
            JDialog dialog = null;
            // Polls every 100 ms for up to 20 s for a showing JDialog titled Contains Assertion.
            for (long end = System.currentTimeMillis() + 20000; dialog == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
                dialog = (JDialog) Arrays.stream(Window.getWindows()).filter(window -> window.isShowing()
                        && window instanceof JDialog d && "Contains Assertion".equals(d.getTitle())).findFirst().orElse(null);
            }
            // The content field's popup menu must start with the Get Data item.
            JPopupMenu menu = Program.find(dialog, JTextArea.class).get(0).getComponentPopupMenu();
            assertEquals("Get Data", ((JMenuItem) menu.getComponent(0)).getText());
            JButton cancel = Program.find(dialog, JButton.class).stream().filter(b -> "Cancel".equals(b.getText())).findFirst().orElseThrow();
            // Cancel is clicked on the event thread. The empty invokeAndWait then waits until
            // events queued by that click have run, before checking that the request gained no
            // assertion.
            SwingUtilities.invokeAndWait(cancel::doClick);
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals(List.<TestAssertion>of(), request.getAssertionList());
        } finally {
            UISupport.setDialogs(dialogs);
        }
    }
}
