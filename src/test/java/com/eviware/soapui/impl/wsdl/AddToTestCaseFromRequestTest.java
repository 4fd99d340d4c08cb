/*
 * Clicks the request hint's button and answers the test case choice it opens from a second thread.
 * The hint gets one REST and one SOAP request. After OK, the test case must hold a REST step
 * copied from the REST request, followed by a SOAP step with the SOAP request's operation and
 * content.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.ProFeatureHint;
import com.eviware.soapui.impl.support.RequestHintComponent;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestRequestStep;
import com.welvitro.ready.util.RoundedButton;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import java.awt.Window;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The request hint's Add to Test Case button adds a request step for each of its requests to the chosen test case. */
class AddToTestCaseFromRequestTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    /**
     * The test runs on its own thread and is aborted after 60 seconds, so a dialog left open can't
     * hang the build.
     */
    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void theHintAddsARestAndASoapRequestStep() throws Exception {
        WsdlProject project = Program.newProject("Hinted");
        // The first request of GetOrder from the imported orders service.
        WsdlRequest soapRequest = SoapRequestTest.importWithRequests(project).getOperationByName("GetOrder").getRequestAt(0);
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Pets");
        project.addInterface(service);
        RestRequest restRequest = service.addNewResource("Pets", "/pets").addNewMethod("List pets").addNewRequest("List");
        restRequest.setEndpoint("http://127.0.0.1:8090");
        WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Order flow");

        RequestHintComponent hint = new RequestHintComponent(restRequest);
        hint.showHint(ProFeatureHint.TEST_CASE_WHEN_SERIES_OF_REQUESTS, restRequest, soapRequest);
        // Started before the click so it can press OK in the choice dialog the click opens. join
        // waits up to 10 seconds for it, about the span of its own polling.
        Thread answer = new Thread(AddToTestCaseFromRequestTest::pressOkInTestCaseChoice);
        answer.start();
        Program.find(hint.getComponent(), RoundedButton.class).get(0).doClick();
        answer.join(10000);

        // The REST step comes first and the SOAP step second, following the order in which the
        // requests were given to the hint.
        RestTestRequestStep restStep = (RestTestRequestStep) testCase.getTestStepAt(0);
        assertEquals("List", restStep.getName());
        assertEquals("List pets", restStep.getTestRequest().getRestMethod().getName());
        // The step keeps the request's endpoint.
        assertEquals("http://127.0.0.1:8090", restStep.getTestRequest().getEndpoint());
        WsdlTestRequestStep soapStep = (WsdlTestRequestStep) testCase.getTestStepAt(1);
        assertEquals(soapRequest.getOperation(), soapStep.getOperation());
        assertEquals(soapRequest.getRequestContent(), soapStep.getTestRequest().getRequestContent());
    }

    /** Takes the offered test case in the "Select TestCase" choice and presses OK. */
    private static void pressOkInTestCaseChoice() {
        try {
            // Checks up to 100 times, 100 ms apart, for about ten seconds in all; if no dialog
            // shows, it returns without pressing anything.
            for (int i = 0; i < 100; i++) {
                for (Window window : Window.getWindows()) {
                    // A showing dialog that holds a JOptionPane is taken to be the choice.
                    if (window instanceof JDialog dialog && dialog.isShowing() && !Program.find(dialog, JOptionPane.class).isEmpty()) {
                        // The click is run on the event thread because this helper thread is not
                        // the Swing thread.
                        SwingUtilities.invokeAndWait(() -> Program.find(dialog, AbstractButton.class).stream()
                                .filter(button -> "OK".equals(button.getText())).findFirst().orElseThrow().doClick());
                        return;
                    }
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            // Wraps interruption and invokeAndWait failures; the exception ends only this helper
            // thread.
            throw new IllegalStateException(e);
        }
    }
}
