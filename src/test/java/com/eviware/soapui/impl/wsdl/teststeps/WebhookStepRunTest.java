/*
 * Shows that a webhook step refuses to run without a licence. Adding one by type through its
 * factory yields null, so the step is built from a hand-made TestStepConfig, as loading a saved
 * project would build it. Running the test case must then fail with a licence message, well inside
 * the 5000 ms timeout, and leave no received request.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WebHookTestStepFactory;
import com.eviware.soapui.model.testsuite.TestStepResult;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A webhook step (as a saved project holds it: its factory makes none unlicensed) checks the
 * licence before it listens, so unlicensed its run refuses at once and keeps no request.
 */
class WebhookStepRunTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void webhookRefusesUnlicensedBeforeListening() throws Exception {
        WsdlTestCase testCase = Program.newProject("Shop").addNewTestSuite("Hooks").addNewTestCase("Order placed");
        // The factory route returns null here, which is why the step is built from the config
        // below instead.
        assertNull(testCase.addTestStep(WebHookTestStepFactory.WEBHOOK_TEST_STEP_TYPE, "New order"));
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(WebHookTestStepFactory.WEBHOOK_TEST_STEP_TYPE);
        config.setName("New order");
        WebhookTestStep webhook = assertInstanceOf(WebhookTestStep.class, testCase.addTestStep(config));
        webhook.setPath("/hooks/order");
        webhook.setTimeout(5000);

        // Runs the whole test case with false as its second argument. The runner returned already
        // holds the results, and the first one belongs to the only step.
        TestStepResult result = testCase.run(null, false).getResults().get(0);

        assertEquals(TestStepResult.TestStepStatus.FAILED, result.getStatus());
        assertTrue(Arrays.toString(result.getMessages()).contains("license"), Arrays.toString(result.getMessages()));
        // Finishing under the 5000 ms timeout shows the step stopped before it listened, rather
        // than waiting out the timeout for a request.
        assertTrue(result.getTimeTaken() < 5000);
        assertNull(webhook.getReceivedRequest());
    }
}
