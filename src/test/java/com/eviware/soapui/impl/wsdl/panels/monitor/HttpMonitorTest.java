/*
 * Sends HTTP traffic through the monitor's proxy and through the REST discovery proxy to a local
 * JDK HttpServer started once for the class. The server answers any path with text/plain "pets "
 * followed by the query string. A request for /pets?kind=cat therefore comes back as "pets
 * kind=cat", which shows the proxy forwarded the query. Each test picks or is given a proxy port
 * and sends through it with java.net.http. It then checks the monitor log, the effect of a project
 * MonitorListener event handler, or the discovered request, and closes the proxy it opened in
 * finally.
 */
package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryController;
import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.welvitro.ready.impl.discovery.DiscoveryItem;
import com.welvitro.ready.ui.project.definitions.WsdlDefinition;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.SwingUtilities;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The HTTP monitor's proxy forwards a request to a local server and hands the exchange to its
 * traffic log and the project's MonitorListener event handlers; the Discover APIs proxy (behind its
 * licence gate, so run through the controller) records what passes through it.
 */
class HttpMonitorTest {
    private static HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A request with no query, such as /hello, makes getQuery return null, so the body
            // reads "pets null"; the SOAP test checks only the operation name.
            byte[] body = ("pets " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            // The body is built before the headers are sent, so its exact length is given up
            // front.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    private static String getThroughProxy(int proxyPort) throws Exception {
        // Sends through the given proxy port with connect and request timeouts, so a proxy that
        // never answers fails the test instead of hanging it.
        HttpClient client = HttpClient.newBuilder().proxy(ProxySelector.of(new InetSocketAddress("127.0.0.1", proxyPort)))
                .connectTimeout(Duration.ofSeconds(5)).build();
        // Targets the local server's real port; the path /pets?kind=cat yields the body "pets
        // kind=cat".
        return client.send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getAddress().getPort()
                + "/pets?kind=cat")).timeout(Duration.ofSeconds(10)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void monitorForwardsAndLogsEachExchange() throws Exception {
        WsdlProjectPro project = Program.newProject("Monitored");
        // The event handler below writes into this property, which is how the test sees that the
        // handler ran.
        project.addProperty("seen");
        // The handler script copies each exchange's response content into the seen property.
        project.addEventHandler("MonitorListener.onMessageExchange",
                "messageExchange.project.setPropertyValue('seen', messageExchange.responseContent)");
        int port;
        // Binds port 0 to get a free port, then closes the socket at once so that the monitor can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The monitor's panel is built for the project on the free port, and the request below
        // goes through it.
        ProSoapMonitorDesktopPanel panel = (ProSoapMonitorDesktopPanel) new ProSoapMonitorAction()
                .createDesktopPanel(project, port, null, null, true, null);
        try {
            assertEquals("pets kind=cat", getThroughProxy(port));
            // An empty task on the event dispatch thread runs only after every task queued before
            // it, so any log update posted there is done before the count is checked.
            SwingUtilities.invokeAndWait(() -> { });
            // One request must give exactly one logged exchange.
            assertEquals(1, panel.getSoapMonitor().getLogCount());
            assertEquals("pets kind=cat", project.getPropertyValue("seen"));
        } finally {
            panel.onClose(false);
        }
    }

    @Test
    void soapExchangeNamesItsOperation() throws Exception {
        WsdlProjectPro project = Program.newProject("Monitored SOAP");
        // Imports hello.wsdl so that the project has operations to match the exchange against.
        new WsdlDefinition().addApiToProject(project, new File("src/test/resources/definitions/hello.wsdl").getAbsolutePath());
        project.addProperty("operation");
        // The ?. operator lets the script run when the exchange names no operation, and then the
        // property gets null.
        project.addEventHandler("MonitorListener.onMessageExchange",
                "messageExchange.project.setPropertyValue('operation', messageExchange.operation?.name)");
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ProSoapMonitorDesktopPanel panel = (ProSoapMonitorDesktopPanel) new ProSoapMonitorAction()
                .createDesktopPanel(project, port, null, null, true, null);
        try {
            // The request carries SOAPAction urn:hello#sayHello and a bare Envelope body; its
            // response is not checked.
            HttpClient.newBuilder().proxy(ProxySelector.of(new InetSocketAddress("127.0.0.1", port))).build()
                    .send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/hello"))
                            .header("SOAPAction", "urn:hello#sayHello").POST(HttpRequest.BodyPublishers.ofString("<Envelope/>"))
                            .timeout(Duration.ofSeconds(10)).build(), HttpResponse.BodyHandlers.ofString());
            // Read as soon as send returns, with no wait on the event dispatch thread.
            assertEquals("sayHello", project.getPropertyValue("operation"));
        } finally {
            panel.onClose(false);
        }
    }

    @Test
    void discoveryProxyRecordsTheRequests() throws Exception {
        RestDiscoveryController controller = new RestDiscoveryController(Program.newProject("Discovered"));
        // The proxy method is chosen before recording starts, and recordingDone in finally stops
        // the recording whatever the asserts do.
        controller.chooseDiscoveryMethod(RestDiscoveryMethod.PROXY);
        controller.startRecording();
        try {
            assertEquals("pets kind=cat", getThroughProxy(controller.getHttpProxyPort()));
            // The first discovered request keeps the full target URL, query included.
            assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/pets?kind=cat",
                    controller.getModelBuilder().getDiscoveredRequests().get(0).getUrl());
        } finally {
            controller.recordingDone();
        }
    }

    @Test
    void discoveryHttpsPortChangeKeepsTheHttpPort() throws Exception {
        DiscoveryItem item = new DiscoveryItem(Program.newProject("Discovered HTTPS"), null);
        try {
            int httpPort = item.getRestDiscoveryController().getHttpProxyPort();
            // Changing only the HTTPS port and signalling that change must leave the HTTP proxy on
            // the port it already had.
            item.setHttpsPort(9443);
            item.httpsPortChanged();
            assertEquals(httpPort, item.getRestDiscoveryController().getHttpProxyPort());
            assertEquals(9443, item.getRestDiscoveryController().getHttpsProxyPort());
        } finally {
            item.cleanUp();
        }
    }
}
