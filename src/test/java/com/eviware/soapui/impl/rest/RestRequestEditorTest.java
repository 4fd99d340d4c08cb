/*
 * Drives REST requests end to end against a throwaway HTTP server on the loopback interface. Each
 * test gets a fresh server from startServer, and stopServer shuts it down after the test. The
 * server's handler records every request it gets as one line in received and answers with a fixed
 * JSON body. The tests import definitions and open a request's editor panel with open. They type
 * into it on the Swing event thread, press Run, then read the recorded line with a 20-second poll
 * and the shown response with await.
 */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.rest.panels.request.views.json.JsonResponseView;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.impl.rest.support.WadlImporter;
import com.eviware.soapui.impl.support.http.HttpRequestContentView;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.environment.ServiceImpl;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.ui.project.definitions.SwaggerDefinition;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** REST methods from an OpenAPI or WADL file get their parameters; what is typed in a request's editor is sent. */
class RestRequestEditorTest {
    /**
     * One line per request the server handled, in arrival order; the server's threads add lines
     * while the test thread takes them with poll. With a capacity of 10, add throws
     * IllegalStateException once ten lines are left untaken.
     */
    private final BlockingQueue<String> received = new ArrayBlockingQueue<>(10);
    private HttpServer server;
    private String base;

    @BeforeAll
    static void start() throws Exception {
        // Runs once before any test in the class, since every test builds its projects through
        // Program.
        Program.start();
    }

    @BeforeEach
    void startServer() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 leaves the system default in
        // place.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Records method, path with query, the X-Trace header and the body, separated by
            // single spaces. A missing header prints as null and an empty body leaves a trailing
            // space, as in "GET /staging/api/orders/7 null ".
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Trace")
                    + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"status\":\"shipped\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length passed is the exact byte count of the body, so the response goes out with
            // a fixed length rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterEach
    void stopServer() {
        // Delay 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    /**
     * Imports the OpenAPI YAML into the project and returns the REST service the import creates,
     * looked up by the name "Orders API".
     */
    private static RestServiceEx importOrders(WsdlProjectPro project) throws Exception {
        new SwaggerDefinition().addApiToProject(project, new File("src/test/resources/definitions/orders-api.yaml").getAbsolutePath());
        return (RestServiceEx) project.getInterfaceByName("Orders API");
    }

    /**
     * Builds the request's desktop panel through its registered panel builder on the Swing event
     * thread and hands it back to the calling thread.
     */
    private static AbstractHttpXmlRequestDesktopPanel<?, ?> open(RestRequest request) throws Exception {
        // One-element array so the lambda run by invokeAndWait can pass its result out;
        // invokeAndWait returns only after the lambda has run, so panel[0] is set when read.
        AbstractHttpXmlRequestDesktopPanel<?, ?>[] panel = new AbstractHttpXmlRequestDesktopPanel[1];
        SwingUtilities.invokeAndWait(() -> panel[0] = (AbstractHttpXmlRequestDesktopPanel<?, ?>) PanelBuilderRegistry.getPanelBuilder(request).buildDesktopPanel(request));
        return panel[0];
    }

    /**
     * Polls text on the event thread every 100 ms until it contains expected or 20 seconds pass,
     * and returns the last text read. On timeout that text lacks expected, so the caller's
     * assertion fails and shows it. An empty expected returns "" at once, since "" contains it.
     */
    private static String await(Supplier<String> text, String expected) throws Exception {
        String[] shown = {""};
        for (long end = System.currentTimeMillis() + 20000; !shown[0].contains(expected) && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            // Read on the event thread because the supplier reads Swing components.
            SwingUtilities.invokeAndWait(() -> shown[0] = text.get());
        }
        return shown[0];
    }

    @Test
    void anOpenApiMethodIsSentWithTheParametersAndBodyTypedInItsEditor() throws Exception {
        RestServiceEx service = importOrders(Program.newProject("Orders"));
        // The resource is found by its full path, and the method by the operation name from the
        // definition.
        RestMethod getOrder = service.getResourceByFullPath("/api/orders/{id}").getRestMethodByName("getOrder");
        RestRequest get = getOrder.addNewRequest("Get");
        // Points the request at the local server rather than at an endpoint from the definition.
        get.setEndpoint(base);
        AbstractHttpXmlRequestDesktopPanel<?, ?> getPanel = open(get);
        SwingUtilities.invokeAndWait(() -> {
            JTable params = ((HttpRequestContentView) getPanel.getRequestEditor().getView(HttpRequestContentView.VIEW_ID)).getParamsTable().getParamsTable();
            for (int row = 0; row < params.getRowCount(); row++) {
                // Fills the value column row by row with 42, items and t1; the recorded line shows
                // these land in id, expand and X-Trace. A table with more than three rows would
                // make List.get throw IndexOutOfBoundsException.
                params.setValueAt(List.of("42", "items", "t1").get(row), row, 1);
            }
            // Clicking Run inside the same event-thread task sends the values just set.
            getPanel.getRunButton().doClick();
        });
        // poll waits up to 20 seconds and gives null when nothing came, failing the check. Here 42
        // fills the path template, items the query and t1 the header, and the body is empty.
        assertEquals("GET /api/orders/42?expand=items t1 ", received.poll(20, TimeUnit.SECONDS));
        JsonResponseView json = (JsonResponseView) getPanel.getResponseEditor().getView(JsonResponseView.VIEW_ID);
        // The response view fills in after the send, so its text is awaited rather than read once.
        assertEquals("{\"status\":\"shipped\"}", await(() -> json.getContentEditor().getText(), "shipped"));

        RestMethod createOrder = service.getResourceByFullPath("/api/orders").getRestMethodByName("createOrder");
        // The definition's request body media type is kept as the first REQUEST representation.
        assertEquals("application/json", createOrder.getRepresentations(RestRepresentation.Type.REQUEST, null)[0].getMediaType());
        RestRequest post = createOrder.addNewRequest("Create");
        post.setEndpoint(base);
        AbstractHttpXmlRequestDesktopPanel<?, ?> postPanel = open(post);
        SwingUtilities.invokeAndWait(() -> {
            ((HttpRequestContentView) postPanel.getRequestEditor().getView(HttpRequestContentView.VIEW_ID)).getContentEditor().setText("{\"item\":\"book\"}");
            postPanel.getRunButton().doClick();
        });
        // No X-Trace header is sent, so it records as null, and the body is exactly the text typed
        // into the content editor.
        assertEquals("POST /api/orders null {\"item\":\"book\"}", received.poll(20, TimeUnit.SECONDS));
    }

    @Test
    void aFailedSendShowsItsErrorsMessage() throws Exception {
        // Takes the first method under /api/orders for a plain GET request.
        RestRequest get = importOrders(Program.newProject("Orders nowhere")).getResourceByFullPath("/api/orders").getRestMethodList().get(0).addNewRequest("Get");
        // Stopping the server first leaves base pointing at a port with nothing listening, so the
        // send is refused.
        server.stop(0);
        get.setEndpoint(base);
        AbstractHttpXmlRequestDesktopPanel<?, ?> panel = open(get);
        SwingUtilities.invokeAndWait(() -> panel.getRunButton().doClick());

        // Joins the text of every label in the panel with "|" and waits until one carries the
        // error.
        String shown = await(() -> String.join("|", Program.find(panel, JLabel.class).stream().map(JLabel::getText).toList()), "Error getting response");
        assertTrue(shown.contains("Error getting response; Connect to " + base.substring("http://".length())) && shown.contains("refused"), shown);
    }

    @Test
    void aWadlMethodGetsItsParametersAndRepresentations() throws Exception {
        // Builds an empty REST service from a fresh config, then fills it from the WADL file given
        // as a file URI.
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), Program.newProject("Shop"));
        new WadlImporter(service).initFromWadl(new File("src/test/resources/definitions/orders.wadl").toURI().toString());
        // The first resource is taken as the orders resource.
        RestResource orders = service.getResourceList().get(0);
        RestMethod getOrder = orders.getRestMethodByName("getOrder");

        // The path parameter id sits on the resource with TEMPLATE style.
        assertEquals(ParameterStyle.TEMPLATE, orders.getProperty("id").getStyle());
        // The method's overlay holds the resource's id along with the method's own parameters, in
        // exactly this order.
        assertEquals(List.of("id", "expand", "X-Trace"), List.of(getOrder.getOverlayParams().getPropertyNames()));
        assertEquals(ParameterStyle.HEADER, getOrder.getProperty("X-Trace").getStyle());
        assertEquals("application/json", getOrder.getRepresentations(RestRepresentation.Type.RESPONSE, null)[0].getMediaType());
    }

    @Test
    void switchingTheEnvironmentSendsTheRequestToItsEndpoint() throws Exception {
        WsdlProjectPro project = Program.newProject("Orders in two places");
        RestRequest request = importOrders(project).getResourceByFullPath("/api/orders/{id}").getRestMethodByName("getOrder").addNewRequest("Get");
        // This endpoint is never reached: the recorded paths show each send going to the active
        // environment's endpoint.
        request.setEndpoint("http://127.0.0.1:9/unused");
        // Fills the {id} template so the path becomes /api/orders/7.
        request.setPropertyValue("id", "7");
        // Each environment gets a service named like the imported interface, with its endpoint set
        // to base plus the lowercase environment name, e.g. base + "/staging".
        for (String name : List.of("Staging", "Production")) {
            EnvironmentImpl environment = project.addNewEnvironment(name);
            ServiceImpl service = environment.addNewService("Orders API", ServiceConfig.Type.REST);
            environment.populateService(service, false);
            // The endpoint's path prefix comes ahead of the resource path, so the recorded URI
            // tells the two environments apart.
            service.getEndpoint().getConfig().setStringValue(base + "/" + name.toLowerCase());
        }

        project.setActiveEnvironment("Staging");
        // Sent without a panel; the 20-second poll below waits for it to arrive.
        request.submit(null, false);
        assertEquals("GET /staging/api/orders/7 null ", received.poll(20, TimeUnit.SECONDS));
        project.setActiveEnvironment("Production");
        request.submit(null, false);
        assertEquals("GET /production/api/orders/7 null ", received.poll(20, TimeUnit.SECONDS));
    }
}
