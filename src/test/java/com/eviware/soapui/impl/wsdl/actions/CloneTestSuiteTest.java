/*
 * Creates a project with one suite holding one test case, runs the clone action on that suite
 * through the action registry, and inspects the project's second suite.
 */
package com.eviware.soapui.impl.wsdl.actions;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.welvitro.ready.core.Registries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

/** Clone TestSuite adds a copy of the suite, with its test cases and a new id, after it. */
class CloneTestSuiteTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void clonedSuiteAppearsAfterItsOriginal() throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        WsdlTestSuite suite = project.addNewTestSuite("Orders");
        suite.addNewTestCase("Each order");

        // The action is looked up by its registered id; the suite is its target.
        Registries.getActionRegistry().performAction("CloneTestSuiteAction", suite, null);

        // Index 1: the copy is placed directly after the original, which is at index 0.
        WsdlTestSuite copy = project.getTestSuiteAt(1);
        assertEquals("Copy of Orders", copy.getName());
        assertEquals("Each order", copy.getTestCaseAt(0).getName());
        // The copy must get its own id and not reuse the original's.
        assertNotEquals(suite.getId(), copy.getId());
    }
}
