/*
 * Sets a Zephyr test id and a Zephyr test name on a new test case and saves the project into a
 * temporary folder. It then reloads the project through the wsdl project factory, finds the case
 * by suite name and case name, and checks that both values came back unchanged as text.
 */
package com.eviware.soapui.plugins.zephyr;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** A test case's Zephyr mapping is kept in the saved project and read back on reload. */
class ZephyrMappingSaveTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void mappingSurvivesSaveAndReload(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Place order");
        testCase.setZephyrTestId("10042");
        testCase.setZephyrTestName("SHOP-7");
        File file = dir.resolve("Shop-project.xml").toFile();
        project.saveIn(file);

        // This is a new project built from the file. It can only hold the Zephyr values if saveIn
        // wrote them into the XML.
        WsdlProject saved = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(file.getPath());
        WsdlTestCase savedCase = saved.getTestSuiteByName("Orders").getTestCaseByName("Place order");
        assertEquals("10042", savedCase.getZephyrTestId());
        assertEquals("SHOP-7", savedCase.getZephyrTestName());
    }
}
