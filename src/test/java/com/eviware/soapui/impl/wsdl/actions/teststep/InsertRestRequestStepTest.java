/*
 * Sets up a REST API, a method and a test case holding one REST step, then runs the insert-step
 * action on that step with the REST request factory. The action's dialog is modal, so it is opened
 * asynchronously while the test polls for it. The test then selects a tree row and clicks "Add
 * Test Step" on the event thread. Finally it checks that the new step sits before the old one
 * under a distinct name and is bound to the method.
 */
package com.eviware.soapui.impl.wsdl.actions.teststep;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.support.ModelSupport;
import com.welvitro.ready.core.Registries;
import com.welvitro.soapui.ui.dialogs.AddRestRequestTestStepDialog;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

/**
 * Insert Step > REST Request on a step asks for the method, and the new step, with a name of its own, stands at
 * that step's place.
 */
class InsertRestRequestStepTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void anInsertedRestRequestStepHasThePickedMethodAndStandsAtTheStepsPlace() throws Exception {
        RestService service = (RestService) Program.newProject("Insert").addNewInterface("Pets", "rest");
        RestMethod method = service.addNewResource("Pets", "/pets").addNewMethod("Get pets");
        WsdlTestCase testCase = method.getProject().addNewTestSuite("Pets").addNewTestCase("Get");
        WsdlTestStep step = testCase.addTestStep(RestRequestStepFactory.createConfig(method, "REST Request"));

        // invokeLater keeps the test thread free; a direct call would block here until the modal
        // dialog closed.
        SwingUtilities.invokeLater(() -> Registries.getActionRegistry().getAction(InsertWsdlTestStepAction.SOAPUI_ACTION_ID)
                .perform(step, WsdlTestStepRegistry.getInstance().getFactory("restrequest")));
        Window dialog = await();
        SwingUtilities.invokeAndWait(() -> {
            // Row 2 is taken to be the method node; the final assertSame fails if it selects
            // anything else.
            Program.find(dialog, JTree.class).get(0).setSelectionRow(2);
            Program.find(dialog, AbstractButton.class).stream().filter(b -> "Add Test Step".equals(b.getText()))
                    .findFirst().orElseThrow().doClick();
        });

        // The new step is first and is named "REST Request 2", because "REST Request" is already
        // in use.
        assertArrayEquals(new String[] {"REST Request 2", "REST Request"}, ModelSupport.getNames(testCase.getTestStepList()));
        assertSame(method, ((RestTestRequestStep) testCase.getTestStepAt(0)).getTestRequest().getRestMethod());
    }

    private static Window await() throws InterruptedException {
        // The sleep sits in the update clause, so the windows are checked every 100 ms until ten
        // seconds have passed.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window instanceof AddRestRequestTestStepDialog) {
                    return window;
                }
            }
        }
        // Fails the test outright rather than handing a null window to the caller.
        throw new AssertionError("No Add REST Request Test Step dialog");
    }
}
