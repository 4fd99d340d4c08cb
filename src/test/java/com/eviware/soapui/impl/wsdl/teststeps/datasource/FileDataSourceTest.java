/*
 * Adds a File data source step and opens its form by calling getComponent on the event dispatch
 * thread. It then turns trim off and quoted on while the form exists. Both values must read back
 * from the source and must appear in the step's saved config XML.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import org.junit.jupiter.api.Test;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A file data source's settings, set while its form is open, are kept and saved. */
class FileDataSourceTest {
    @Test
    void trimAndQuotedSetWithTheFormOpenAreSaved() throws Exception {
        Program.start();
        WsdlTestCase testCase = Program.newProject("Rows").addNewTestSuite("Suite").addNewTestCase("Each row");
        WsdlDataSourceTestStep step = (WsdlDataSourceTestStep) testCase.addTestStep("datasource", "Rows file");
        step.setDataSource("File");
        FileDataSource source = (FileDataSource) step.getDataSource();

        SwingUtilities.invokeAndWait(() -> {
            // The form is built first, so the setters below run while it is open, which is the
            // case under test.
            source.getComponent();
            source.setTrim(false);
            source.setQuoted(true);
        });

        assertFalse(source.isTrim());
        assertTrue(source.isQuoted());
        String saved = step.getConfig().xmlText();
        // Matched as text fragments with no opening angle bracket, so a namespace prefix on the
        // element still matches.
        assertTrue(saved.contains("trim>false<"), saved);
        assertTrue(saved.contains("quotedValues>true<"), saved);
    }
}
