/*
 * Adds two REST Request steps through the Add Step dialog, choosing a tree row each time, and
 * expects the second to be named REST Request 2. A security test then gets a Boundary Scan on the
 * first step, and the Clone SecurityScans dialog copies it to the second. Each dialog is opened
 * with invokeLater, so the test thread stays free while it is shown. await polls the open windows
 * from the test thread until the wanted one is showing, and the clicks go back to the event thread
 * through invokeAndWait.
 */
package com.eviware.soapui.ui.readydialog.steps;

import com.eviware.soapui.Program;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.security.SecurityTest;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Registries;
import com.welvitro.soapui.ui.dialogs.AddRestRequestTestStepDialog;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Window;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A REST Request step added from Add Step to a test case that already holds one of that name gets a name of its
 * own, and Clone SecurityScans from the first step to it updates it.
 */
class AddRestRequestStepNameTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void aSecondRestRequestStepGetsItsOwnNameAndTakesClonedScans() throws Exception {
        WsdlProjectPro project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace().createProject("Names", null);
        ((RestService) project.addNewInterface("Pets", "rest")).addNewResource("Pets", "/pets").addNewMethod("Get pets");
        WsdlTestCase testCase = project.addNewTestSuite("Pets").addNewTestCase("Get");
        WsdlTestStep first = addRestRequestStep(testCase);
        WsdlTestStep second = addRestRequestStep(testCase);
        SecurityTest securityTest = testCase.addNewSecurityTest("Scans");
        // Only the first step gets a scan, so the clone below is the only thing that can give the
        // second step its one scan.
        securityTest.addSecurityScan(first, "Boundary Scan");

        SwingUtilities.invokeLater(() -> Registries.getActionRegistry().getAction("ProCloneSecurityScansAction")
                .perform(securityTest, first));
        Window clone = await(window -> window instanceof JDialog dialog && "Clone SecurityScans".equals(dialog.getTitle()));
        SwingUtilities.invokeAndWait(() -> {
            List<JList> lists = Program.find(clone, JList.class);
            // The first list's first entry is selected, and in the second list the entry equal to
            // the second step's name, before OK is clicked.
            lists.get(0).setSelectedIndex(0);
            lists.get(1).setSelectedValue(second.getName(), false);
            click(clone, "OK");
        });

        // The names are listed in step order: the second step must not repeat the first step's
        // name.
        assertArrayEquals(new String[] {"REST Request", "REST Request 2"}, ModelSupport.getNames(testCase.getTestStepList()));
        // The cloned scan is looked up under the second step's id, and exactly one is expected.
        assertEquals(1, securityTest.getTestStepSecurityScans(second.getId()).size());
        // The message text must match exactly, including the count 1.
        assertTrue(Program.SHOWN_MESSAGES.contains("Updated 1 Test Steps"), Program.SHOWN_MESSAGES.toString());
    }

    /** Add Step > REST Request on the test case, with the project's method chosen in the dialog. */
    private static WsdlTestStep addRestRequestStep(WsdlTestCase testCase) throws Exception {
        // invokeLater returns at once, so the test thread can go on to wait for the dialog to
        // appear.
        SwingUtilities.invokeLater(() -> CreateAddTestStepDialogManager.getInstance().createAddTestStepDialog(
                WsdlTestStepRegistry.getInstance().getFactory("restrequest"), testCase, (ReadyApiActions) null));
        Window dialog = await(window -> window instanceof AddRestRequestTestStepDialog);
        SwingUtilities.invokeAndWait(() -> {
            // Row 2 counts from 0 down the tree's visible rows and is taken as the project's
            // method. A change to the tree's nesting or to whether its root is shown would pick a
            // different row.
            Program.find(dialog, JTree.class).get(0).setSelectionRow(2);
            click(dialog, "Add Test Step");
        });
        // The new step is taken to be the last step, which holds as long as the dialog appends new
        // steps at the end.
        return testCase.getTestStepAt(testCase.getTestStepCount() - 1);
    }

    private static void click(Window window, String text) {
        // AbstractButton covers both buttons and menu items, matched on their exact text;
        // orElseThrow fails when none is found.
        Program.find(window, AbstractButton.class).stream().filter(button -> text.equals(button.getText()))
                .findFirst().orElseThrow().doClick();
    }

    private static Window await(java.util.function.Predicate<Window> match) throws InterruptedException {
        // The deadline is 20000 ms on the wall clock, so a change to the system clock can shorten
        // or lengthen the wait.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                // isShowing skips windows that exist but are not on screen, such as a dialog
                // disposed after an earlier call.
                if (window.isShowing() && match.test(window)) {
                    return window;
                }
            }
            // Checks every 100 ms, about 200 times before the deadline.
            Thread.sleep(100);
        }
        throw new AssertionError("No such window on screen");
    }
}
