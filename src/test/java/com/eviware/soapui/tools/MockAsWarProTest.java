/*
 * Builds a project with one REST mock service, saves it, and packs it with MockAsWarPro into a
 * WAR. The test then checks two of the WAR's entries, deploys it in an embedded Jetty server and
 * calls the mock over HTTP. The mock's GET /pets action has one response with the body [], made
 * the operation's default, so a request to the deployed context must answer 200 with []. The class
 * loader given to the web app lets through only the servlet API and Jetty from the test's class
 * path, so the program's other classes must load from the WAR.
 */
package com.eviware.soapui.tools;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import org.eclipse.jetty.ee10.webapp.WebAppClassLoader;
import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.zip.ZipFile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A project with a REST mock service is written as a WAR holding the project with that service,
 * which a servlet container deploys and whose service then answers through the WAR's servlet.
 */
class MockAsWarProTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void warHoldsTheProjectWithItsMockServiceAndAnswersInAServletContainer(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Pet shop");
        project.addNewRestMockService("Pets mock").addEmptyMockAction(HttpMethod.GET, "/pets")
                .addNewMockResponse("All pets").setResponseContent("[]");
        // Makes All pets the operation's default response, the one whose body [] the HTTP call at
        // the end expects.
        project.getRestMockServiceAt(0).getMockOperationAt(0).setDefaultResponse("All pets");
        File projectFile = dir.resolve("Pet shop-project.xml").toFile();
        // The file name chosen here is the name the WAR entry is looked up by below.
        project.saveIn(projectFile);
        File war = dir.resolve("pets.war").toFile();

        new MockAsWarPro(projectFile.getPath(), "", dir.resolve("war").toString(), war.getPath(), false, false, false,
                "", false, null, false, project).createMockAsWarArchive();

        try (ZipFile zip = new ZipFile(war)) {
            // Reads the project file the WAR carries under WEB-INF/soapui, decodes it as UTF-8,
            // and expects both the service name and the response name in it.
            String saved = new String(zip.getInputStream(zip.getEntry("WEB-INF/soapui/Pet shop-project.xml")).readAllBytes(),
                    StandardCharsets.UTF_8);
            assertTrue(saved.contains("Pets mock") && saved.contains("All pets"), saved);
            assertTrue(zip.getEntry("WEB-INF/web.xml") != null);
        }

        // Port 0 lets the system choose a free port; it is read back from the first connector once
        // the server has started.
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        WebAppContext webApp = new WebAppContext();
        // With the context path /shop, the mock's /pets resource is reached at /shop/pets.
        webApp.setContextPath("/shop");
        webApp.setWar(war.getPath());
        // The WAR is unpacked inside the test's temporary directory, which is removed with it.
        webApp.setTempDirectory(dir.resolve("deployed").toFile());
        // As in a standalone container, the web app sees only the servlet API and the container of
        // the test's class path; the program comes from the WAR.
        webApp.setClassLoader(new WebAppClassLoader(new ClassLoader(ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                // Any other name the platform loader cannot find throws, so a class the WAR lacks
                // makes deployment or the call fail instead of loading from the test's class path.
                if (name.startsWith("jakarta.servlet.") || name.startsWith("org.eclipse.jetty.")) {
                    return MockAsWarProTest.class.getClassLoader().loadClass(name);
                }
                throw new ClassNotFoundException(name);
            }
        }, webApp));
        server.setHandler(webApp);
        server.start();
        // The server is stopped in finally, so a failed assertion still frees the port.
        try {
            // The local port is known only after start. The 60-second timeout bounds how long the
            // test waits for the deployed mock to answer.
            HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:"
                            + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/shop/pets"))
                    .timeout(Duration.ofSeconds(60)).build(), HttpResponse.BodyHandlers.ofString());
            // The body is passed as the message, so a failure shows what the server answered.
            assertEquals(200, response.statusCode(), response.body());
            assertEquals("[]", response.body());
        } finally {
            server.stop();
        }
    }
}
