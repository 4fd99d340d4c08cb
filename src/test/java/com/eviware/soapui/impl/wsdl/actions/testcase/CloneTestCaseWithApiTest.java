/*
 * Builds two projects in the running workspace and clones a test case between them through the
 * registered clone action. The source test case has one REST step on a "Pets" API, and the target
 * already holds a different "Orders" API. The dialog layer is replaced so each confirmation is
 * recorded and answered yes, and each prompt keeps its default value. A background thread answers
 * the modal clone dialog by picking the target project and pressing OK. Once the action returns,
 * the test checks the recorded question, that the target gained "Pets" as its second interface,
 * and that the cloned step is bound to that copy.
 */
package com.eviware.soapui.impl.wsdl.actions.testcase;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.impl.swing.ThemedSwingDialogs;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Registries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A test case with a REST step cloned into another project that holds a different API brings its own API along. */
class CloneTestCaseWithApiTest {
    /**
     * Runs once for the class; the test below depends on the workspace and the action registry
     * being in place.
     */
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void clonedTestCaseBringsItsApi() throws Exception {
        WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        WsdlProject source = workspace.createProject("Clone source", null);
        WsdlProject target = workspace.createProject("Clone target", null);
        // The target's own API is added first, so a copied API lands at index 1, which the
        // assertions read.
        RestService other = new RestService(RestServiceConfig.Factory.newInstance(), target);
        other.setName("Orders");
        target.addInterface(other);
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), source);
        service.setName("Pets");
        source.addInterface(service);
        // The chain creates the resource, then the method, then the request; the step is built
        // from that request.
        RestRequest request = service.addNewResource("Pets", "/pets").addNewMethod("List pets").addNewRequest("Request 1");
        WsdlTestCase testCase = source.addNewTestSuite("Pets").addNewTestCase("List pets");
        testCase.addTestStep(RestRequestStepFactory.createConfig(request, "List"));

        // Collects the text of every confirmation; only the first one is checked.
        List<String> questions = new ArrayList<>();
        XDialogs dialogs = UISupport.getDialogs();
        // Confirm returns true, so the action goes on to bring the API along, and prompt returns
        // its default, so proposed names stay unchanged.
        UISupport.setDialogs(new ThemedSwingDialogs(null) {
            @Override
            public boolean confirm(String question, String title) {
                questions.add(question);
                return true;
            }

            @Override
            public String prompt(String question, String title, String value) {
                return value;
            }
        });
        // The clone dialog is modal and blocks performAction, so it has to be answered from
        // another thread that is started before the action.
        Thread answer = new Thread(() -> answerCloneDialog("Clone target"));
        answer.start();
        try {
            Registries.getActionRegistry().performAction("ProCloneTestCaseAction", testCase, null);
        } finally {
            // The original dialogs are restored even if the action throws; join waits at most ten
            // seconds for the answering thread.
            UISupport.setDialogs(dialogs);
            answer.join(10000);
        }

        // Passing the question as the failure message shows its actual text when the "Pets [Pets]"
        // check fails.
        assertTrue(questions.get(0).contains("Pets [Pets]"), questions.get(0));
        assertEquals("Pets", target.getInterfaceAt(1).getName());
        RestTestRequestStep clone = (RestTestRequestStep) target.getTestSuiteAt(0).getTestCaseAt(0).getTestStepAt(0);
        // assertSame requires the step to hold the copied interface instance itself, not just one
        // with an equal name.
        assertSame(target.getInterfaceAt(1), clone.getInterface());
    }

    /** Picks the target project in the clone dialog and presses OK. */
    private static void answerCloneDialog(String project) {
        try {
            // Polls up to 100 times with 100 ms pauses, about ten seconds, and returns quietly if
            // no matching dialog appears.
            for (int i = 0; i < 100; i++) {
                for (Window window : Window.getWindows()) {
                    // A showing JDialog that contains at least one combo box is taken to be the
                    // clone dialog.
                    if (window instanceof JDialog dialog && dialog.isShowing() && !Program.find(dialog, JComboBox.class).isEmpty()) {
                        // The components are changed on the event thread, and invokeAndWait makes
                        // the return happen only after the click.
                        SwingUtilities.invokeAndWait(() -> {
                            for (JComboBox<?> box : Program.find(dialog, JComboBox.class)) {
                                for (int item = 0; item < box.getItemCount(); item++) {
                                    // Items are compared by their string form, and every box that
                                    // has a matching item selects it.
                                    if (project.equals(String.valueOf(box.getItemAt(item)))) {
                                        box.setSelectedIndex(item);
                                    }
                                }
                            }
                            // orElseThrow raises an error inside invokeAndWait when there is no OK
                            // button; that error is rethrown wrapped below.
                            Program.find(dialog, AbstractButton.class).stream().filter(button -> "OK".equals(button.getText()))
                                    .findFirst().orElseThrow().doClick();
                        });
                        return;
                    }
                }
                Thread.sleep(100);
            }
        } catch (Exception e) {
            // The wrapped exception ends only this helper thread, not the test itself.
            throw new IllegalStateException(e);
        }
    }
}
