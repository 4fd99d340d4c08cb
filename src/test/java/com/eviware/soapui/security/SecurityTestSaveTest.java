/*
 * Builds a REST project with one resource, a test step and a security test holding three scans on
 * that step. Each scan is given a value set in the test: a boundary scan with an unchecked id
 * parameter and a status-code assertion, a script scan with a script, and a sensitive-files scan
 * with one file. The project is saved to the temporary directory and read back through the wsdl
 * project factory into a separate project object. Every check runs on the loaded copy, so what
 * passes is only what went through the file. Scans are looked up by the loaded step's id and by
 * their position.
 */
package com.eviware.soapui.security;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.assertion.ValidHttpStatusCodesAssertion;
import com.eviware.soapui.security.scan.BoundarySecurityScan;
import com.eviware.soapui.security.scan.GroovySecurityScan;
import com.eviware.soapui.security.scan.SensitiveFileSecurityScan;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** A security test's scans, with their parameters, settings and assertions, are saved with the project and load again. */
class SecurityTestSaveTest {
    /**
     * JUnit injects a fresh directory and removes it afterwards; the saved project file lives
     * here.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void scansAreKeptInTheProjectFile() throws Exception {
        WsdlProjectPro project = Program.newProject("Saved scans");
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Pets");
        project.addInterface(service);
        RestRequest request = service.addNewResource("Pets", "/pets/{id}").addNewMethod("Get pet").addNewRequest("Request 1");
        WsdlTestCase testCase = project.addNewTestSuite("Pets").addNewTestCase("Get a pet");
        TestStep step = testCase.addTestStep(RestRequestStepFactory.createConfig(request, "Get pet"));
        SecurityTest securityTest = testCase.addNewSecurityTest("Scan pets");
        BoundarySecurityScan boundary = (BoundarySecurityScan) securityTest.addSecurityScan(step, "Boundary Scan");
        boundary.getParameterHolder().addParameter("id", "id", null);
        // Set to false so the loaded copy's isChecked is checked against a value changed here.
        boundary.getParameterHolder().getParameterAt(0).setChecked(false);
        ((ValidHttpStatusCodesAssertion) boundary.addAssertion(ValidHttpStatusCodesAssertion.LABEL)).setCodes("400");
        ((GroovySecurityScan) securityTest.addSecurityScan(step, "Custom Script")).setExecuteScript("['a', 'b']");
        ((SensitiveFileSecurityScan) securityTest.addSecurityScan(step, "Sensitive Files Exposure")).setSensitiveFiles(
                new ArrayList<>(List.of(new SensitiveFileSecurityScan.SensitiveFile(".git/config", "Git settings"))));

        File file = dir.resolve("Saved-scans-project.xml").toFile();
        // Writes the project to this file; the factory below builds a new project from the same
        // path.
        project.saveIn(file);
        WsdlProject loaded = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(file.getPath());

        WsdlTestCase loadedCase = loaded.getTestSuiteByName("Pets").getTestCaseByName("Get a pet");
        RestTestRequestStep loadedStep = (RestTestRequestStep) loadedCase.getTestStepByName("Get pet");
        SecurityTest loadedTest = loadedCase.getSecurityTestByName("Scan pets");
        // Three scans on the loaded step, in the order they were added: boundary at 0, script at 1
        // and sensitive files at 2.
        assertEquals(3, loadedTest.getTestStepSecurityScansCount(loadedStep.getId()));
        BoundarySecurityScan loadedBoundary = (BoundarySecurityScan) loadedTest.getTestStepSecurityScanAt(loadedStep.getId(), 0);
        // The loaded scan must refer to the loaded step, not to a step of the project still in
        // memory.
        assertEquals(loadedStep, loadedBoundary.getTestStep());
        assertEquals("id", loadedBoundary.getParameterHolder().getParameterAt(0).getName());
        assertFalse(loadedBoundary.getParameterHolder().getParameterAt(0).isChecked());
        // The status-code assertion comes back as the boundary scan's first assertion, with its
        // codes string 400 intact.
        assertEquals("400", ((ValidHttpStatusCodesAssertion) loadedBoundary.getAssertionAt(0)).getCodes());
        assertEquals("['a', 'b']", ((GroovySecurityScan) loadedTest.getTestStepSecurityScanAt(loadedStep.getId(), 1)).getExecuteScript());
        assertEquals(".git/config", ((SensitiveFileSecurityScan) loadedTest.getTestStepSecurityScanAt(loadedStep.getId(), 2))
                .getSensitiveFiles().get(0).getFile());
    }
}
