/*
 * Adds a "jdbc" step named "Query" to a new test case. It then fires the Rename and Delete entries
 * from the actions built for that step's menu. Dialogs are replaced so the rename prompt returns a
 * fixed name and the delete confirmation answers yes.
 */
package com.eviware.soapui.impl.wsdl.actions.teststep;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionListBuilder;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.impl.swing.ThemedSwingDialogs;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * A test step's menu in the navigator renames the step and deletes it from its test case.
 */
class TestStepMenuTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void aStepIsRenamedAndDeletedFromItsMenu() throws Exception {
        WsdlTestCase testCase = Program.newProject("Shop").addNewTestSuite("Pets").addNewTestCase("Sold pets");
        WsdlTestStep step = testCase.addTestStep("jdbc", "Query");
        XDialogs dialogs = UISupport.getDialogs();
        // Both answers are fixed, so neither action waits for a user.
        UISupport.setDialogs(new ThemedSwingDialogs(null) {
            @Override
            public String prompt(String question, String title, String value) {
                return "Sold pets query";
            }

            @Override
            public boolean confirm(String question, String title) {
                return true;
            }
        });
        try {
            // Rename runs first so its result can be checked on the same step object before Delete
            // removes it.
            menuAction(step, "Rename").actionPerformed(new ActionEvent(this, 0, "Rename"));
            assertEquals("Sold pets query", step.getName());
            menuAction(step, "Delete").actionPerformed(new ActionEvent(this, 0, "Delete"));
        } finally {
            // Restored in finally, so a failed rename assertion does not leave the fake dialogs
            // installed.
            UISupport.setDialogs(dialogs);
        }
        // Checked after the dialogs are restored: the delete has left the test case with no steps.
        assertEquals(0, testCase.getTestStepCount());
    }

    private static Action menuAction(WsdlTestStep step, String name) {
        Action found = null;
        // Null entries in the built list are skipped, and if several actions share the name, the
        // last one found is used.
        for (Action action : ActionListBuilder.buildActions(step)) {
            if (action != null && name.equals(action.getValue(Action.NAME))) {
                found = action;
            }
        }
        // Fails with a message naming the entry that was missing from the menu.
        assertNotNull(found, "No " + name + " in the step's menu");
        return found;
    }
}
