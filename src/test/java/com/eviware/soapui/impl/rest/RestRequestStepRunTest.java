/*
 * Builds a REST service, request and test case in code and runs the test case twice against an
 * HTTP server started inside the test. The server's /pets handler echoes the request's query
 * string and then answer, so the response shows both what was sent and what is asserted on. The
 * first run must finish with the response "status=sold {...}" and status 200. answer is then
 * switched so the Contains token no longer matches, and the second run must fail.
 */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.SimpleContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A REST request step sends its request to a local server; its Contains assertion passes, then fails on another answer. */
class RestRequestStepRunTest {
    private HttpServer server;
    /**
     * Volatile because the test thread changes it between runs while the server's handler threads
     * read it.
     */
    private volatile String answer = "{\"status\":\"available\"}";

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @AfterEach
    void stopServer() {
        // server is assigned only inside the test, so this relies on the test having created it.
        server.stop(0);
    }

    @Test
    void stepGetsTheServersAnswerAndAssertsIt() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pets", exchange -> {
            // getQuery gives the decoded query, e.g. status=sold, or null when there is none,
            // which would print as "null".
            byte[] body = (exchange.getRequestURI().getQuery() + " " + answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();

        WsdlProjectPro project = Program.newProject("Pet shop");
        project.addProperty("host");
        project.setPropertyValue("host", "127.0.0.1:" + server.getAddress().getPort());
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Pets");
        project.addInterface(service);
        RestMethod method = service.addNewResource("Pets", "/pets/{id}").addNewMethod("Get pet");
        RestRequest request = method.addNewRequest("Request 1");
        request.setEndpoint("http://${#Project#host}");
        // TEMPLATE puts 7 in place of {id}, giving /pets/7; the QUERY parameter below adds
        // ?status=sold, which the handler echoes back.
        request.addProperty("id").setStyle(ParameterStyle.TEMPLATE);
        request.setPropertyValue("id", "7");
        request.addProperty("status").setStyle(ParameterStyle.QUERY);
        request.setPropertyValue("status", "sold");

        WsdlTestCase testCase = project.addNewTestSuite("Pets").addNewTestCase("Get a pet");
        // The step is built from the request, and the echoed status=sold shows it carries the
        // request's parameters.
        RestTestRequestStep step = (RestTestRequestStep) testCase.addTestStep(RestRequestStepFactory.createConfig(request, "Get pet 7"));
        SimpleContainsAssertion contains = (SimpleContainsAssertion) step.addAssertion(SimpleContainsAssertion.LABEL);
        // The assertion passes only while the response text contains available.
        contains.setToken("available");

        WsdlTestCaseRunner runner = testCase.run(null, false);
        // On failure the first result's messages are shown to say why.
        assertEquals(TestRunner.Status.FINISHED, runner.getStatus(), Arrays.toString(runner.getResults().get(0).getMessages()));
        assertEquals("status=sold {\"status\":\"available\"}", step.getTestRequest().getResponse().getContentAsString());
        assertEquals(200, step.getTestRequest().getResponse().getStatusCode());

        // The next response carries pending instead, so the Contains assertion fails and the run
        // ends FAILED.
        answer = "{\"status\":\"pending\"}";
        assertEquals(TestRunner.Status.FAILED, testCase.run(null, false).getStatus());
    }
}
