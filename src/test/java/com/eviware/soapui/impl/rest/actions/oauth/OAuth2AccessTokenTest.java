/*
 * Fetches an OAuth 2 access token through the Auth inspector's Get Access Token button and checks
 * where the token goes afterwards. One local server answers /token with a fixed JSON token and
 * /orders with an empty 200. Both handlers append what they saw to seen: first the token form,
 * then the Authorization header of the orders request. After the click the project is saved and
 * loaded again to show the token is stored. Finally the request is sent to prove it carries the
 * token.
 */
package com.eviware.soapui.impl.rest.actions.oauth;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.config.OAuth2FlowConfig;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlSubmitContext;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.support.editor.inspectors.auth.AuthInspectorFactory;
import com.eviware.soapui.support.editor.inspectors.auth.OAuth2TokenDisclosureButton;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * An Azure profile picked in a request's Auth inspector gets its token with the client-credentials
 * grant from a local token endpoint (Get Access Token of its form); the project file keeps the token
 * and the request sends it as a Bearer token.
 */
class OAuth2AccessTokenTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void tokenIsFetchedKeptAndSent(@TempDir Path dir) throws Exception {
        // Copy-on-write list because the server's handler threads append while the test thread
        // reads. Index 0 is the token form body, and index 1 is the orders request's Authorization
        // header.
        List<String> seen = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/token", exchange -> {
            seen.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // expires_in is given in seconds, so the token is issued for one hour.
            byte[] body = "{\"access_token\":\"tok-1\",\"token_type\":\"Bearer\",\"expires_in\":3600}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/orders", exchange -> {
            seen.add(exchange.getRequestHeaders().getFirst("Authorization"));
            // A length of -1 sends the 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The finally stops the server even when an assertion fails.
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            WsdlProjectPro project = Program.newProject("Shop");
            AuthEntries.OAuth20AzureAuthEntry profile = (AuthEntries.OAuth20AzureAuthEntry) project.getAuthRepository()
                    .createEntry(AuthEntryTypeConfig.O_AUTH_2_0_AZURE, "Azure");
            profile.setAccessTokenURI(url + "/token");
            profile.setClientID("shop");
            profile.setClientSecret("s3cret");
            profile.setResource("orders-api");
            // With the client-credentials grant, the token request carries the client id, secret
            // and resource.
            profile.setOAuth2Flow(OAuth2FlowConfig.CLIENT_CREDENTIALS_GRANT);
            RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
            project.addInterface(service);
            RestRequest request = service.addNewResource("Orders", "/orders").addNewMethod("List").addNewRequest("Request 1");
            request.setEndpoint(url);

            SwingUtilities.invokeAndWait(() -> {
                AuthInspectorFactory.AuthInspector inspector = (AuthInspectorFactory.AuthInspector)
                        new AuthInspectorFactory().createRequestInspector(null, request);
                // Selecting the profile by its name ties it to the request, which the Bearer
                // header checked at the end bears out.
                inspector.getProfilesComboBox().setSelectedItem("Azure");
                OAuth2TokenDisclosureButton getToken = Program.find(inspector.getComponent(), OAuth2TokenDisclosureButton.class).get(0);
                // The button is found by its label among the dialog's buttons; orElseThrow fails
                // the test if no button has that label.
                Program.find(getToken.getDialog().getContentPane(), JButton.class).stream()
                        .filter(button -> "Get Access Token".equals(button.getText())).findFirst().orElseThrow().doClick();
            });
            // Compared as a set so the order of the form fields doesn't matter. On failure the
            // messages the program showed are printed to tell why no form arrived.
            assertEquals(Set.of("resource=orders-api", "grant_type=client_credentials", "client_secret=s3cret", "client_id=shop"),
                    Set.of(seen.get(0).split("&")), Program.SHOWN_MESSAGES.toString());
            File file = dir.resolve("Shop-project.xml").toFile();
            project.saveIn(file);
            // Loading the saved file into a new project shows the token was written to the file,
            // not only held in memory.
            WsdlProject saved = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(file.getPath());
            assertEquals("tok-1", ((AuthEntries.OAuth20AuthEntry) saved.getAuthRepository().getEntry("Azure")).getAccessToken());

            // waitUntilFinished blocks until the send is done, so seen holds the header when it is
            // read.
            request.submit(new WsdlSubmitContext(request), false).waitUntilFinished();
            assertEquals("Bearer tok-1", seen.get(1));
        } finally {
            server.stop(0);
        }
    }
}
