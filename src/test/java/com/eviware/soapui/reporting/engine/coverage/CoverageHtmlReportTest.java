/*
 * Builds a project with one REST service named Pets holding one request, adds a test step for that
 * request, and runs the test case. Each step result is fed into a ProjectCoverage that was
 * initialized first. CoverageReportEngine then writes the HTML report into a temporary folder. The
 * returned path is the frames page, which must reference project.html. project.html must show the
 * project name as its heading and link Pets.html, the page of the API.
 */
package com.eviware.soapui.reporting.engine.coverage;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.coverage.CoverageConfig;
import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.testsuite.TestStepResult;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The coverage HTML report of a run: its frames page, with the project page linking the page of its API. */
class CoverageHtmlReportTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void runIsWrittenAsHtml(@TempDir Path folder) throws Exception {
        WsdlProjectPro project = Program.newProject("Covered shop");
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Pets");
        project.addInterface(service);
        RestRequest request = service.addNewResource("Pet list", "/pets").addNewMethod("List pets").addNewRequest("Request 1");
        WsdlTestCase testCase = project.addNewTestSuite("Pets").addNewTestCase("List");
        testCase.addTestStep(RestRequestStepFactory.createConfig(request, "List pets"));
        // The coverage is built for the project with its own CoverageConfig, and initialize must
        // come before any result is accumulated.
        ProjectCoverage coverage = new ProjectCoverage(project, new CoverageConfig(project), true);
        coverage.initialize();
        // Every step result of the run is passed on, whatever its status.
        for (TestStepResult result : testCase.run(null, false).getResults()) {
            coverage.accumulateTestStep(result);
        }

        // The returned string is the path of the frames page. The project and API pages are
        // expected beside it in the same folder.
        String frames = CoverageReportEngine.createReport(folder.toString(), project);

        assertTrue(Files.readString(Path.of(frames)).contains("project.html"));
        String page = Files.readString(folder.resolve("project.html"));
        assertTrue(page.contains("<h1>Covered shop</h1>") && page.contains("<a href=\"Pets.html\">Pets</a>"), page);
        assertTrue(Files.readString(folder.resolve("Pets.html")).contains("Pets"));
    }
}
