/*
 * Imports hello.wsdl and builds a SOAP mock operation on a free port with three responses, each of
 * whose content names it. It then posts SOAP envelopes over HTTP to check two dispatch styles.
 * Under XPATH, the text of the name element selects the response of that name. Under QUERY_MATCH,
 * a query whose value matches chooses the response, and any unmatched request gets the default. A
 * REST mock then checks a JSON path query the same way. Last, the project is saved to a temp file
 * and reloaded, and the test checks that both queries were kept.
 */
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.rest.RestRequestInterface.HttpMethod;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.dispatch.QueryMatchMockOperationDispatcher;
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
import static org.junit.jupiter.api.Assertions.assertFalse;

/** XPath and Query Match dispatch pick the response of a request, else the default response answers; the queries are saved. */
class MockDispatchTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    private static int freePort() throws Exception {
        // Port 0 asks the system for a free port; the socket is closed on return so the mock
        // service can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static String post(String url, String body) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    private static String hello(WsdlMockService mockService, String name) throws Exception {
        // The name is inserted into a sayHello element in the urn:hello namespace, and the
        // response body is returned as a string.
        return post("http://127.0.0.1:" + mockService.getPort() + "/", "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'>"
                + "<s:Body><h:sayHello xmlns:h='urn:hello'><name>" + name + "</name></h:sayHello></s:Body></s:Envelope>");
    }

    @Test
    void xpathAndQueryMatchPickTheResponse() throws Exception {
        WsdlProjectPro project = Program.newProject("Dispatch");
        WsdlInterface iface = (WsdlInterface) new WsdlDefinition().addApiToProject(project,
                new File("src/test/resources/definitions/hello.wsdl").getAbsolutePath());
        WsdlMockService mockService = project.addNewMockService("Hello");
        mockService.setPort(freePort());
        WsdlMockOperation operation = mockService.addNewMockOperation(iface.getOperationByName("sayHello"));
        // Each response's content is "<to>" plus its own name, so the body returned shows which
        // response answered.
        for (String name : new String[]{"Ann", "Bob", "Other"}) {
            operation.addNewMockResponse(name, false).setResponseContent("<to>" + name + "</to>");
        }
        // "Other" answers whenever dispatch does not pick a response.
        operation.setDefaultResponse("Other");
        operation.setDispatchStyle("XPATH");
        // The value of //name names the response: "Ann" gives <to>Ann</to>, while "Eve" has no
        // response and falls back to <to>Other</to>.
        operation.setScript("//name");
        mockService.start();
        try {
            assertEquals("<to>Ann</to>", hello(mockService, "Ann"));
            assertEquals("<to>Other</to>", hello(mockService, "Eve"));

            operation.setDispatchStyle("QUERY_MATCH");
            // Switching the style replaces the dispatcher, and the cast relies on that; the new
            // query is named "Eve".
            QueryMatchMockOperationDispatcher.Query query = ((QueryMatchMockOperationDispatcher) operation.getDispatcher()).addQuery("Eve");
            query.setQuery("declare namespace h='urn:hello'; //h:sayHello/name");
            query.setMatch("Eve");
            query.setResponse("Bob");
            // "Eve" matches the query and gets Bob, while "Ann" matches no query and gets the
            // default, even though a response named Ann exists.
            assertEquals("<to>Bob</to>", hello(mockService, "Eve"));
            assertEquals("<to>Other</to>", hello(mockService, "Ann"));
        } finally {
            // Stopped in finally so a failed assertion does not leave the service running.
            mockService.getMockRunner().stop();
        }

        RestMockService restService = project.addNewRestMockService("Orders");
        restService.setPort(freePort());
        RestMockAction action = restService.addEmptyMockAction(HttpMethod.POST, "/orders");
        action.addNewMockResponse("Big").setResponseContent("big");
        action.addNewMockResponse("Small").setResponseContent("small");
        action.setDefaultResponse("Small");
        action.setDispatchStyle("QUERY_MATCH");
        QueryMatchMockOperationDispatcher.Query big = ((QueryMatchMockOperationDispatcher) action.getDispatcher()).addQuery("Big");
        // The JSON path $.count matched against "100": a count of 100 gives "big", and a count of
        // 1 falls to the default "small".
        big.setQuery("$.count");
        big.setMatch("100");
        big.setResponse("Big");
        restService.start();
        try {
            assertEquals("big", post("http://127.0.0.1:" + restService.getPort() + "/orders", "{\"count\":100}"));
            assertEquals("small", post("http://127.0.0.1:" + restService.getPort() + "/orders", "{\"count\":1}"));
        } finally {
            restService.getMockRunner().stop();
        }

        File file = File.createTempFile("dispatch", "-project.xml");
        project.saveIn(file);
        WsdlProjectPro loaded = new WsdlProjectPro(file.getPath());
        QueryMatchMockOperationDispatcher.Query eve = ((QueryMatchMockOperationDispatcher) loaded.getMockServiceAt(0)
                .getMockOperationAt(0).getDispatcher()).getQueryAt(0);
        // Match and response are joined so one assertion covers both values that were reloaded.
        assertEquals("Eve Bob", eve.getMatch() + " " + eve.getResponse());
        QueryMatchMockOperationDispatcher.Query count = ((QueryMatchMockOperationDispatcher) loaded.getRestMockServiceAt(0)
                .getMockOperationAt(0).getDispatcher()).getQueryAt(0);
        assertEquals("$.count", count.getQuery());
        // A JSON path query is kept with isXPath false.
        assertFalse(count.isXPath());
    }
}
