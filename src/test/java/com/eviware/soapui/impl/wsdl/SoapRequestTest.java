/*
 * Imports WSDL files from the test resources through the WSDL definition importer, with its first
 * option ticked. It checks the sample request and response, sending a request step from its editor
 * panel, and the headers of a SOAP 1.2 request. The import helpers are package-visible because the
 * other request tests in this package use them too. Two tests start a loopback JDK HTTP server on
 * a free port, point a request at it, and read what the server received through a one-slot queue
 * filled on the server's thread.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.Program;
import com.welvitro.ready.ui.project.definitions.WsdlDefinition;
import com.eviware.soapui.impl.wsdl.panels.teststeps.WsdlTestRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.support.editor.views.xml.source.XmlSourceEditorView;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** SOAP requests made from an imported WSDL, as the Add API dialog's WSDL tab makes them. */
class SoapRequestTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /**
     * Defaults to orders.wsdl, whose GetOrder operation the other tests use.
     */
    static WsdlInterface importWithRequests(WsdlProject project) throws Exception {
        return importWithRequests(project, "orders.wsdl");
    }

    static WsdlInterface importWithRequests(WsdlProject project, String file) throws Exception {
        WsdlDefinition definition = new WsdlDefinition();
        // The cast relies on the options panel's first component being a JCheckBox. Ticking it
        // before the import is what the callers rely on to find a request at index 0 of each
        // operation.
        JPanel options = definition.getOptionsPanel("SoapRequestTest", 0);
        ((JCheckBox) options.getComponent(0)).setSelected(true);
        // The file path is relative, so it resolves against the working directory.
        return (WsdlInterface) definition.addApiToProject(project, new File("src/test/resources/definitions/" + file).getAbsolutePath());
    }

    @Test
    void anImportedWsdlGivesRequestsWithASampleBodyAndTheEndpoint() throws Exception {
        WsdlOperation operation = importWithRequests(Program.newProject("Orders")).getOperationByName("GetOrder");
        WsdlRequest request = operation.getRequestAt(0);

        // The endpoint is only compared as text; nothing listens on that port in this test.
        assertEquals("http://127.0.0.1:8088/orders", request.getEndpoint());
        // All whitespace is stripped so the check does not depend on formatting; that is why the
        // expected fragment reads "GetOrderxmlns" with no space.
        String body = request.getRequestContent().replaceAll("\\s+", "");
        // The expected Body holds GetOrder in namespace urn:orders with an id of 3, written as it
        // looks after stripping.
        assertTrue(body.contains("<soapenv:Body><urn:GetOrderxmlns:urn=\"urn:orders\"><urn:id>3</urn:id></urn:GetOrder></soapenv:Body>"), body);
        String response = operation.createResponse(true).replaceAll("\\s+", "");
        assertTrue(response.contains("<urn:order><urn:item>string</urn:item><urn:quantity>3</urn:quantity></urn:order>"), response);
    }

    @Test
    void aSoapRequestStepOpensIsSentAndShowsItsResponse() throws Exception {
        // Capacity 1: the handler uses add, which throws IllegalStateException if a second request
        // arrives while the first is still in the queue.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/orders", exchange -> {
            // Records the SOAPAction header, a space, and the body without whitespace, which is
            // the form the assertion below checks.
            received.add(exchange.getRequestHeaders().getFirst("SOAPAction") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceAll("\\s+", ""));
            byte[] body = "<Envelope><Body><GetOrderResponse>shipped</GetOrderResponse></Body></Envelope>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml");
            // The content length is the exact byte count of the body written next.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            WsdlProject project = Program.newProject("Order steps");
            WsdlRequest request = importWithRequests(project).getOperationByName("GetOrder").getRequestAt(0);
            request.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort() + "/orders");
            WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Get");
            WsdlTestRequestStep step = (WsdlTestRequestStep) testCase.addTestStep(WsdlTestRequestStepFactory.createConfig(request, "Get order"));

            // A one-element array lets the lambda on the event thread hand the panel back to the
            // test thread.
            WsdlTestRequestDesktopPanel[] panel = new WsdlTestRequestDesktopPanel[1];
            // The panel is built and its Run button clicked on the event dispatch thread, as Swing
            // requires; the test then waits on the queue rather than on the click.
            SwingUtilities.invokeAndWait(() -> {
                panel[0] = (WsdlTestRequestDesktopPanel) PanelBuilderRegistry.getPanelBuilder(step).buildDesktopPanel(step);
                panel[0].getRunButton().doClick();
            });

            // poll returns null if no request arrives within 20 seconds, and the next line then
            // fails.
            String sent = received.poll(20, TimeUnit.SECONDS);
            // The SOAPAction value arrives in quotes, "urn:orders#GetOrder", followed by the space
            // added by the handler.
            assertTrue(sent.startsWith("\"urn:orders#GetOrder\" ") && sent.contains("<urn:id>3</urn:id>"), sent);
            XmlSourceEditorView<?> responseView = (XmlSourceEditorView<?>) panel[0].getResponseEditor().getView(XmlSourceEditorView.VIEW_ID);
            String shown = "";
            // The response is shown some time after the click, so the editor text is re-read every
            // 100 ms until it contains "shipped" or 20 seconds pass; the assertion then shows
            // whatever was last read.
            for (long end = System.currentTimeMillis() + 20000; !shown.contains("shipped") && System.currentTimeMillis() < end; ) {
                Thread.sleep(100);
                String[] text = new String[1];
                // The text area is read on the event thread and carried out through a one-element
                // array.
                SwingUtilities.invokeAndWait(() -> text[0] = responseView.getInputArea().getText());
                shown = text[0];
            }
            assertTrue(shown.contains("<GetOrderResponse>shipped</GetOrderResponse>"), shown);
        } finally {
            server.stop(0);
        }
    }

    @Test
    void aSoap12RequestGoesAsApplicationSoapXmlWithItsAction() throws Exception {
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/orders", exchange -> {
            // Records the Content-Type, a space, then the SOAPAction header.
            received.add(exchange.getRequestHeaders().getFirst("Content-Type") + " " + exchange.getRequestHeaders().getFirst("SOAPAction"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            WsdlRequest request = importWithRequests(Program.newProject("Orders 1.2"), "orders12.wsdl").getOperationByName("GetOrder").getRequestAt(0);
            request.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort() + "/orders");
            request.submit(null, false);

            // For SOAP 1.2 the action travels as a parameter of the application/soap+xml content
            // type and no SOAPAction header is sent, so getFirst gives null and the recorded
            // string ends in " null".
            assertEquals("application/soap+xml; charset=UTF-8; action=\"urn:orders#GetOrder\" null", received.poll(20, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
