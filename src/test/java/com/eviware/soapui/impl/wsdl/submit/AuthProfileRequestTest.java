/*
 * Runs a local HTTP server that records every Authorization header it gets. With no header it
 * answers 401 and a Basic challenge, otherwise 200. The test creates a Basic profile on a new
 * project, then saves and reloads the project to see that the user name survived. It then adds a
 * REST request aimed at the server, picks the profile in a newly built Auth inspector's combo box,
 * and submits. The last recorded header must be the Basic encoding of the profile's credentials.
 */
package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.support.editor.inspectors.auth.AuthInspectorFactory;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * A project keeps its Basic auth profile in its saved file; a request set to that profile in its
 * Auth inspector answers a local server's challenge with the profile's credentials.
 */
class AuthProfileRequestTest {
    private HttpServer server;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    @Test
    void requestSendsItsProfilesCredentials(@TempDir Path dir) throws Exception {
        List<String> authorizations = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free loopback port, which is read back later through
        // getAddress().getPort() to build the endpoint.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/orders", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // String.valueOf stores a missing header as the text "null", so the list also shows
            // the first attempt without credentials; only the last entry is checked.
            authorizations.add(String.valueOf(authorization));
            if (authorization == null) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"shop\"");
            }
            // A length of -1 in sendResponseHeaders means the response has no body.
            exchange.sendResponseHeaders(authorization == null ? 401 : 200, -1);
            exchange.close();
        });
        server.start();

        WsdlProjectPro project = Program.newProject("Shop");
        project.getPropertyExpansions();
        AuthEntries.BasicAuthEntry profile = (AuthEntries.BasicAuthEntry) project.getAuthRepository()
                .createEntry(AuthEntryTypeConfig.BASIC, "Shop user");
        profile.setUsername("anna");
        profile.setPassword("secret");
        File file = dir.resolve("Shop-project.xml").toFile();
        project.saveIn(file);
        // The project is reloaded from the saved path through the wsdl factory, so the check reads
        // a separate object, not the project in memory.
        WsdlProject saved = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(file.getPath());
        assertEquals("anna", ((AuthEntries.BasicAuthEntry) saved.getAuthRepository().getEntry("Shop user")).getUsername());

        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        project.addInterface(service);
        RestRequest request = service.addNewResource("Orders", "/orders").addNewMethod("List").addNewRequest("Request 1");
        request.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
        AuthInspectorFactory.AuthInspector inspector = (AuthInspectorFactory.AuthInspector)
                new AuthInspectorFactory().createRequestInspector(null, request);
        assertNotNull(inspector);
        // Picking the profile name in the combo box should write it into the request, and the next
        // assertion checks exactly that.
        inspector.getProfilesComboBox().setSelectedItem("Shop user");
        assertEquals("Shop user", request.getAuthProfile());

        // waitUntilFinished blocks until the exchange ends, so the response and the recorded
        // headers are complete before the checks.
        request.submit(new WsdlSubmitContext(request), false).waitUntilFinished();

        assertEquals(200, request.getResponse().getStatusCode());
        // "anna:secret" encodes to YW5uYTpzZWNyZXQ=, so the expected header is "Basic
        // YW5uYTpzZWNyZXQ=".
        String expected = "Basic " + Base64.getEncoder().encodeToString("anna:secret".getBytes(StandardCharsets.UTF_8));
        assertEquals(expected, authorizations.get(authorizations.size() - 1), authorizations.toString());
    }
}
