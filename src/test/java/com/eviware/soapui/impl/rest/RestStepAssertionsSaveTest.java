/*
 * Saves a project with a REST test step holding one Contains assertion, then reloads it. It
 * changes the token on the loaded copy, saves that copy over the same file and reloads once more.
 * The last load must show the changed token, so the second save has to write the assertion as it
 * stands in the loaded step.
 */
package com.eviware.soapui.impl.rest;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.SimpleContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A reloaded project saves its REST step's assertions again, with what was changed since the reload. */
class RestStepAssertionsSaveTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void aReloadedStepKeepsItsAssertionsThroughTheNextSave(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Saved twice");
        RestService service = (RestService) project.addNewInterface("Pets", "rest");
        RestRequest request = service.addNewResource("Pets", "/pets").addNewMethod("Get pets").addNewRequest("Request 1");
        RestTestRequestStep step = (RestTestRequestStep) project.addNewTestSuite("Pets").addNewTestCase("Get")
                .addTestStep(RestRequestStepFactory.createConfig(request, "Get pets"));
        ((SimpleContainsAssertion) step.addAssertion(SimpleContainsAssertion.LABEL)).setToken("Rex");
        File file = dir.resolve("pets.xml").toFile();
        // The file sits in a JUnit temporary directory that is removed after the test.
        project.saveIn(file);

        RestTestRequestStep loaded = reloadedStep(file);
        ((SimpleContainsAssertion) loaded.getAssertionAt(0)).setToken("Fido");
        // Saves the loaded project, not the original, over the same file.
        loaded.getProject().saveIn(file);

        // Fido rather than Rex proves the change made after the reload was written.
        assertEquals("Fido", ((SimpleContainsAssertion) reloadedStep(file).getAssertionAt(0)).getToken());
    }

    /**
     * Loads a fresh project from the file and returns the first step of the first test case in the
     * first suite, the only step this test makes.
     */
    private static RestTestRequestStep reloadedStep(File file) throws Exception {
        WsdlProject project = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(file.getAbsolutePath());
        return (RestTestRequestStep) project.getTestSuiteAt(0).getTestCaseAt(0).getTestStepAt(0);
    }
}
