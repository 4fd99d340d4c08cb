/*
 * Builds a project document in memory through the generated config classes, with one suite, one
 * test case and one groovy step, then writes it to XML text and parses that text back. The written
 * text must contain the config namespace URI, and the parsed copy must keep the project, suite and
 * step names and the step type.
 */
package com.eviware.soapui.config;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProjectConfigRoundTripTest {

    @Test
    void projectBuiltInCodeWritesToXmlAndParsesBack() throws Exception {
        SoapuiProjectDocumentConfig document = SoapuiProjectDocumentConfig.Factory.newInstance();
        ProjectConfig project = document.addNewSoapuiProject();
        project.setName("Shop");
        TestSuiteConfig suite = project.addNewTestSuite();
        suite.setName("Orders");
        TestStepConfig step = suite.addNewTestCase().addNewTestStep();
        step.setName("Create order");
        step.setType("groovy");

        String xml = document.xmlText();
        assertTrue(xml.contains("http://eviware.com/soapui/config"), xml);

        // Each array getter is read at index 0 because exactly one suite, one test case and one
        // step were added above.
        ProjectConfig parsed = SoapuiProjectDocumentConfig.Factory.parse(xml).getSoapuiProject();
        assertEquals("Shop", parsed.getName());
        assertEquals("Orders", parsed.getTestSuiteArray(0).getName());
        TestStepConfig parsedStep = parsed.getTestSuiteArray(0).getTestCaseArray(0).getTestStepArray(0);
        assertEquals("Create order", parsedStep.getName());
        assertEquals("groovy", parsedStep.getType());
    }
}
