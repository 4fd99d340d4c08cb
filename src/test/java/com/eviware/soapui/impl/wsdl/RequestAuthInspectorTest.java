/*
 * Starts a loopback HTTP server that challenges requests without credentials. It then builds a
 * project with a Basic auth profile, plus one SOAP and one REST request pointed at that server,
 * and a test case holding a step for each. Each step's editor panel is built on the Swing thread
 * and its auth combo set to the profile. The project is then saved to a temporary folder, loaded
 * again through the wsdl project factory, and its test case run. The server records the path and
 * header of every request that carries credentials, and the test compares that list with the
 * expected pair in step order.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.AuthEntryTypeConfig;
import com.eviware.soapui.impl.AuthRepository.AuthEntries;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.support.AuthProfilesComboBoxModel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestRequestStepFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.ui.project.definitions.SwaggerDefinition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The Auth inspector of a SOAP and a REST request step's editor sets the step's Basic profile; the
 * saved project keeps it, and after reloading both steps answer the server's challenge with it.
 */
class RequestAuthInspectorTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void theInspectorsProfileIsKeptAndSent(@TempDir Path dir) throws Exception {
        // A copy-on-write list, because the server's handler threads add to it while the test
        // thread reads it after the run.
        List<String> authorized = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is read back from the server for the
        // endpoint; backlog 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // A request without an Authorization header gets a 401 with a Basic challenge, which
            // is what prompts the clients to resend with the profile's credentials; only requests
            // that carry the header are recorded.
            if (authorization == null) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"shop\"");
            } else {
                authorized.add(exchange.getRequestURI().getPath() + " " + authorization);
            }
            // A length of -1 sends no body, for both the 401 and the 200.
            exchange.sendResponseHeaders(authorization == null ? 401 : 200, -1);
            exchange.close();
        });
        server.start();
        try {
            String endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
            WsdlProjectPro project = Program.newProject("Secured orders");
            project.getPropertyExpansions();
            // The cast relies on createEntry with the BASIC type returning a BasicAuthEntry; the
            // name "Shop user" is what pickProfile later selects in each combo.
            AuthEntries.BasicAuthEntry profile = (AuthEntries.BasicAuthEntry) project.getAuthRepository()
                    .createEntry(AuthEntryTypeConfig.BASIC, "Shop user");
            profile.setUsername("anna");
            profile.setPassword("secret");
            // The SOAP request comes from the shared import helper, which creates sample requests;
            // its /orders path is the first entry expected in the recorded list.
            WsdlRequest soapRequest = SoapRequestTest.importWithRequests(project).getOperationByName("GetOrder").getRequestAt(0);
            soapRequest.setEndpoint(endpoint + "/orders");
            // The definition path is relative, so it resolves against the working directory and
            // the test must run from the module folder.
            new SwaggerDefinition().addApiToProject(project, new File("src/test/resources/definitions/orders-api.yaml").getAbsolutePath());
            RestRequest restRequest = ((RestServiceEx) project.getInterfaceByName("Orders API")).getResourceByFullPath("/api/orders")
                    .getRestMethodByName("createOrder").addNewRequest("Create");
            restRequest.setEndpoint(endpoint);

            WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Get");
            // Steps are added in this order, which fixes the run order and therefore the order of
            // the two recorded entries.
            pickProfile(testCase.addTestStep(WsdlTestRequestStepFactory.createConfig(soapRequest, "Get order")));
            pickProfile(testCase.addTestStep(RestRequestStepFactory.createConfig(restRequest, "List orders")));
            File file = dir.resolve("Secured-orders-project.xml").toFile();
            project.saveIn(file);

            // The test runs the copy loaded from the file, not the project in memory, so the
            // profile choice counts only if it was written into the saved project.
            WsdlProject reloaded = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(file.getPath());
            WsdlTestCase reloadedCase = reloaded.getTestSuiteByName("Orders").getTestCaseByName("Get");
            WsdlTestCaseRunner runner = reloadedCase.run(null, false);
            // On failure the message lists each step's name with its messages.
            assertEquals(TestRunner.Status.FINISHED, runner.getStatus(), runner.getResults().stream()
                    .map(result -> result.getTestStep().getName() + ": " + Arrays.toString(result.getMessages())).toList().toString());
            // The expected header for user anna and password secret is "Basic YW5uYTpzZWNyZXQ=".
            String basic = "Basic " + Base64.getEncoder().encodeToString("anna:secret".getBytes(StandardCharsets.UTF_8));
            assertEquals(List.of("/orders " + basic, "/api/orders " + basic), authorized);
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /** Opens the step's panel and picks the profile in its request editor's Auth inspector. */
    private static void pickProfile(TestStep step) throws Exception {
        // invokeAndWait builds the panel on the event thread and blocks until the selection is
        // made; of all the combo boxes found under the panel, the first whose model is an
        // AuthProfilesComboBoxModel is taken, and orElseThrow fails the test if there is none.
        SwingUtilities.invokeAndWait(() -> Program.find(PanelBuilderRegistry.getPanelBuilder(step).buildDesktopPanel(step).getComponent(),
                        JComboBox.class).stream()
                .filter(combo -> combo.getModel() instanceof AuthProfilesComboBoxModel)
                .findFirst().orElseThrow().setSelectedItem("Shop user"));
    }
}
