/*
 * Adds Groovy Script steps through the Add Step dialog manager on the test thread, deletes the
 * first step and adds one more. The expected names afterwards are Step 2 and Step 3. After the
 * delete, one step is left and it is named Step 2, so a name built from the step count plus one
 * would repeat Step 2; the new step must take a name no step holds.
 */
package com.eviware.soapui.ui.readydialog.steps;

import com.eviware.soapui.Program;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.support.ModelSupport;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

/** Add Step > Groovy Script after a step was deleted names the new step after no step the test case holds. */
class AddStepNameTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void aStepAddedAfterADeleteGetsAFreeName() throws Exception {
        WsdlTestCase testCase = Program.newProject("Steps").addNewTestSuite("Suite").addNewTestCase("Case");
        WsdlTestStepFactory groovy = WsdlTestStepRegistry.getInstance().getFactory("groovy");
        CreateAddTestStepDialogManager manager = CreateAddTestStepDialogManager.getInstance();
        // Called off the event thread with no actions object. The step has to exist when the call
        // returns, because the lines below count and remove steps right away.
        manager.createAddTestStepDialog(groovy, testCase, (ReadyApiActions) null);
        manager.createAddTestStepDialog(groovy, testCase, (ReadyApiActions) null);
        testCase.removeTestStep(testCase.getTestStepAt(0));
        manager.createAddTestStepDialog(groovy, testCase, (ReadyApiActions) null);

        assertArrayEquals(new String[] {"Step 2", "Step 3"}, ModelSupport.getNames(testCase.getTestStepList()));
    }
}
