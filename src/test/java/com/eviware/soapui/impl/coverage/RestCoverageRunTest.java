/*
 * Serves "/pets" from an HTTP server on a free loopback port, builds a project whose single test
 * step sends GET to it, runs the test case and passes each step result to a ProjectCoverage. The
 * method's coverage object is looked up after initialize and before the run, then read after it,
 * so the count it shows is what accumulateTestStep added. The server is stopped in finally, so a
 * failed assertion does not leave the port bound.
 */
package com.eviware.soapui.impl.coverage;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.rest.support.RestParamsPropertyHolder.ParameterStyle;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.net.InetSocketAddress;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Behind the coverage gate (the Coverage tab is refused unlicensed): the coverage a test case panel
 * collects counts a run of a REST method.
 */
class RestCoverageRunTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void aRunOfARestMethodCoversIt() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from getAddress to
        // build the endpoint.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pets", exchange -> {
            // The declared length of 2 must match the two bytes of "{}" written next, or the
            // exchange does not complete as a normal response.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        try {
            WsdlProjectPro project = Program.newProject("Covered");
            RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
            service.setName("Pets");
            project.addInterface(service);
            RestMethod method = service.addNewResource("Pets", "/pets").addNewMethod("Get");
            RestRequest request = method.addNewRequest("Request 1");
            request.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
            // The request carries a query parameter status=sold as well as the path.
            request.addProperty("status").setStyle(ParameterStyle.QUERY);
            request.setPropertyValue("status", "sold");
            WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
            testCase.addTestStep(RestRequestStepFactory.createConfig(request, "Get pets"));

            ProjectCoverage coverage = new ProjectCoverage(project, new CoverageConfig(testCase), true);
            coverage.initialize();
            // The cast to RestServiceCoverage reaches the nested coverage objects, which follow
            // the model from service to resource to method.
            RestMethodCoverage methodCoverage = ((RestServiceCoverage) coverage.getInterfaceCoverage(service))
                    .getOperationCoverage(method.getResource()).getMethod(method);

            // The results are read as soon as run returns, and each one is handed to the coverage
            // in step order.
            for (TestStepResult result : testCase.run(null, false).getResults()) {
                coverage.accumulateTestStep(result);
            }
            // "1/1" reads as one covered element out of one counted for the method.
            assertEquals("1/1", methodCoverage.getCoverageCount() + "/" + methodCoverage.getElementCount());
        } finally {
            server.stop(0);
        }
    }
}
