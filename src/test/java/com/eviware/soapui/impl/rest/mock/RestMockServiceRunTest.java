/*
 * Runs mock services on real ports and calls them with the JDK HTTP client. The REST test sets up
 * a GET action on /pets/{id} with two responses, a default and a parameter rule that names the
 * other one. It saves the project and checks the saved order of responses. It then starts the mock
 * and expects the default answer even though the query matches the rule. The SOAP test imports a
 * WSDL, saves a mock with one templated response, loads the project back and calls the loaded mock
 * with a SOAPAction header. It checks that the project property is filled into the answer.
 */
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.impl.wsdl.mock.dispatch.ParameterDispatcherRule;
import com.eviware.soapui.impl.wsdl.mock.dispatch.RestParameterDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.RestParameterDispatcherContext;
import com.welvitro.ready.ui.project.definitions.WsdlDefinition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * A REST mock service kept in its project answers on its port through its parameter dispatcher;
 * unlicensed the dispatcher skips its rules, so the default response answers.
 */
class RestMockServiceRunTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void mockServiceAnswersWithTheDispatchedResponse() throws Exception {
        WsdlProjectPro project = Program.newProject("Pet shop");
        RestMockService mockService = project.addNewRestMockService("Pets mock");
        // A ServerSocket on port 0 gets a free port from the system; it is closed at the end of
        // the block so the mock can bind that port later.
        try (ServerSocket socket = new ServerSocket(0)) {
            mockService.setPort(socket.getLocalPort());
        }
        RestMockAction action = mockService.addEmptyMockAction(HttpMethod.GET, "/pets/{id}");
        action.addNewMockResponse("Sold").setResponseContent("{\"status\":\"sold\"}");
        // Sold is added first, so Available is the response at index 1.
        RestMockResponse available = action.addNewMockResponse("Available");
        available.setResponseContent("{\"status\":\"available\"}");
        // 202 sets this response apart from a plain 200 in the final check.
        available.setResponseHttpStatus(202);
        action.setDefaultResponse("Available");
        // PARAMETER makes the action choose responses with the parameter dispatcher, as the next
        // check confirms.
        action.setDispatchStyle("PARAMETER");
        assertInstanceOf(RestParameterDispatcher.class, action.getDispatcher());
        ParameterDispatcherRule rule = (ParameterDispatcherRule) action
                .getParameterRuleEngine(new RestParameterDispatcherContext(action)).addRule("Sold ones");
        // The rule matches requests whose status parameter is sold and names Sold as the response
        // to return.
        rule.setExpectedParameter("status", "sold");
        rule.setReturnResponseName("Sold");

        File file = File.createTempFile("pets", "-project.xml");
        project.saveIn(file);
        // Loads the saved file into a new project to check the mock service was written with its
        // responses in order.
        RestMockService loaded = new WsdlProjectPro(file.getPath()).getRestMockServiceAt(0);
        assertEquals("Available", loaded.getMockOperationAt(0).getMockResponseAt(1).getName());

        // The mock started here is the one built in code, not the loaded copy.
        mockService.start();
        try {
            HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                    URI.create("http://127.0.0.1:" + mockService.getPort() + "/pets/7?status=sold")).build(),
                    HttpResponse.BodyHandlers.ofString());
            // The query status=sold matches the rule, yet the default Available answers with its
            // 202 and its body.
            assertEquals(202, response.statusCode());
            assertEquals("{\"status\":\"available\"}", response.body());
        } finally {
            // Stops through the mock runner in finally so the port is released even when a check
            // fails.
            mockService.getMockRunner().stop();
        }
    }

    @Test
    void soapMockServiceLoadedFromItsProjectAnswersByItsSoapAction() throws Exception {
        WsdlProjectPro project = Program.newProject("Hello");
        WsdlInterface iface = (WsdlInterface) new WsdlDefinition().addApiToProject(project,
                new File("src/test/resources/definitions/hello.wsdl").getAbsolutePath());
        project.addProperty("who");
        project.setPropertyValue("who", "the mock");
        WsdlMockService mockService = project.addNewMockService("Hello mock");
        try (ServerSocket socket = new ServerSocket(0)) {
            mockService.setPort(socket.getLocalPort());
        }
        // Requests must go to /hello to reach this mock.
        mockService.setPath("/hello");
        mockService.addNewMockOperation(iface.getOperationByName("sayHello")).addNewMockResponse("Hi", false)
                .setResponseContent("<greeting>hi from ${#Project#who}</greeting>");
        File file = File.createTempFile("hello", "-project.xml");
        project.saveIn(file);

        // The loaded copy is the one started, so the test covers the mock as read back from the
        // file.
        WsdlMockService loaded = new WsdlProjectPro(file.getPath()).getMockServiceAt(0);
        loaded.start();
        try {
            HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                    URI.create("http://127.0.0.1:" + loaded.getPort() + "/hello")).header("SOAPAction", "\"urn:hello#sayHello\"")
                    .POST(HttpRequest.BodyPublishers.ofString("<Envelope/>")).build(), HttpResponse.BodyHandlers.ofString());
            assertEquals("<greeting>hi from the mock</greeting>", response.body());
        } finally {
            loaded.getMockRunner().stop();
        }
    }
}
