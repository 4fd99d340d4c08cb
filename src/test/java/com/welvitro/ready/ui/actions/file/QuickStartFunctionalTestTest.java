/*
 * Drives the quick-create functional test wizard on the Swing event thread: it fills in a
 * definition file or URLs, clicks Next until a test-case generator step appears, ticks the first
 * box there and clicks Finish. The tests then look at the workspace's projects and at the messages
 * Program.SHOWN_MESSAGES recorded. In the OpenAPI case they also run the generated REST step
 * against a local HttpServer whose body is the shared answer field. Projects made with
 * createProject are removed again in finally blocks.
 */
package com.welvitro.ready.ui.actions.file;

import com.eviware.soapui.Program;
import com.eviware.soapui.actions.ImportProSettingsAction;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.SingleTestCaseRunOrDataSourceDialog;
import com.eviware.soapui.ui.readydialog.wizardpanels.DefinitionTestCaseGeneratorPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.RestTestCaseGeneratorPanel;
import com.eviware.soapui.ui.readydialog.wizardpanels.SelectProjectPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.WizardDialog;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * File holds the quick-start functional test wizard and Import Preferences; the wizard makes a test case from an
 * OpenAPI file, with the assertions it ticks.
 */
class QuickStartFunctionalTestTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void wizardMakesATestCaseFromAnOpenApiFile() throws Exception {
        File definition = new File(getClass().getResource("/openapi/pets.yaml").toURI());
        // A copy of the project list taken before the wizard runs, so the new project can be found
        // afterwards as the difference.
        List<Project> before = new ArrayList<>(ApplicationEnvironment.getWorkspace().getProjectList());
        SwingUtilities.invokeAndWait(() -> {
            List<Object> actions = new ArrayList<>();
            for (JMenu menu : Program.find(UISupport.getMainFrame().getJMenuBar(), JMenu.class)) {
                // Only the File menu gives its items; every other menu yields an empty array and
                // adds nothing.
                for (Component item : "File".equals(menu.getText()) ? menu.getMenuComponents() : new Component[0]) {
                    if (item instanceof JMenuItem) {
                        actions.add(((JMenuItem) item).getAction());
                    }
                }
            }
            // Fails the test if no item of File carries the quick-create action.
            QuickCreateFunctionalTestAction quickStart = (QuickCreateFunctionalTestAction) actions.stream()
                    .filter(QuickCreateFunctionalTestAction.class::isInstance).findFirst().orElseThrow();
            assertTrue(actions.stream().anyMatch(ImportProSettingsAction.class::isInstance));

            WizardDialog wizard = quickStart.getWizardDialog(QuickCreateFunctionalTestAction.DEFINITION_OPTION);
            Program.find(wizard, JTextField.class).get(0).setText(definition.getPath());
            // other open projects add the step that chooses the project
            while (!(wizard.getCurrentStep() instanceof DefinitionTestCaseGeneratorPanel)) {
                click(wizard, "Next");
            }
            Program.find(wizard.getCurrentStep(), BoxSelector.class).get(0).setSelected(true);
            click(wizard, "Finish");
            // isFinished confirms that Finish closed the wizard rather than leaving it on a step.
            assertTrue(wizard.isFinished());
        });

        List<Project> added = new ArrayList<>(ApplicationEnvironment.getWorkspace().getProjectList());
        // What is left is the set of projects added by the wizard; exactly one is expected.
        added.removeAll(before);
        assertEquals(1, added.size());
        assertEquals("Pets", added.get(0).getInterfaceList().get(0).getName());
        // Called off the event thread, so its polling can wait while the wizard opens the
        // follow-up dialog.
        closeFollowUpDialog();

        // the assertions the wizard ticks by default are on the step and check its answer
        RestTestRequestStep step = (RestTestRequestStep) added.get(0).getTestSuiteList().get(0).getTestCaseAt(0).getTestStepAt(0);
        // Comparing the joined names fixes both which assertions were added and their order.
        assertEquals("[Valid HTTP Status Codes, Swagger Compliance Assertion, Response SLA]",
                step.getAssertionList().stream().map(TestAssertion::getName).toList().toString());
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context matches every path starting with /pets; each request gets status 200, a JSON
        // content type and the current answer, read when the request arrives.
        server.createContext("/pets", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            // The endpoint uses the port actually bound, read back from the server.
            step.getTestRequest().setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
            // Gives the {id} path parameter a value, so the request falls under the /pets context.
            step.getTestRequest().setPropertyValue("id", "1");
            answer = "{\"name\": \"Rex\"}";
            // the first request loads the HTTP classes, which a slow machine counts against the SLA
            run(step);
            // "FINISHED []" means the run passed and no assertion reported a message.
            assertEquals("FINISHED []", run(step));
            // An integer name breaks the definition's string type, so the compliance assertion
            // must fail with the message below.
            answer = "{\"name\": 7}";
            assertEquals("FAILED [[Swagger Compliance Assertion] $.name: integer found, string expected (GET /pets/{id} 200)]", run(step));
        } finally {
            // stop(0) stops at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    void wizardPutsTheTestsOfAProtoFileIntoTheChosenProject() throws Exception {
        File definition = new File(getClass().getResource("/definitions/greeter.proto").toURI());
        // Creating the project before the wizard runs lets finishWizardInto choose it on the
        // project step.
        WsdlProject chosen = ((WorkspaceImpl) ApplicationEnvironment.getWorkspace()).createProject("Chosen");
        try {
            finishWizardInto(definition, chosen);
            closeFollowUpDialog();
            // Exactly one test suite, with at least one step, must land in the chosen project.
            assertEquals(1, chosen.getTestSuiteCount());
            assertTrue(chosen.getTestSuiteAt(0).getTestCaseAt(0).getTestStepCount() > 0);
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(chosen);
        }
    }

    @Test
    void wizardKeepsTheChosenProjectWhenNoTestCanBeMade(@TempDir File dir) throws Exception {
        File definition = new File(dir, "empty.yaml");
        // A valid OpenAPI 3 document whose paths object is empty, so it offers no operation to
        // make a test from.
        Files.writeString(definition.toPath(), "openapi: 3.0.0\ninfo:\n  title: Empty\n  version: '1'\npaths: {}\n");
        WsdlProject chosen = ((WorkspaceImpl) ApplicationEnvironment.getWorkspace()).createProject("Kept");
        // The count before the run, so that only messages shown during this test are compared.
        int shown = Program.SHOWN_MESSAGES.size();
        try {
            finishWizardInto(definition, chosen);
            assertEquals("[Unable to create a test from a definition.]",
                    Program.SHOWN_MESSAGES.subList(shown, Program.SHOWN_MESSAGES.size()).toString());
            // The chosen project must stay in the workspace even though no test could be made.
            assertTrue(ApplicationEnvironment.getWorkspace().getProjectList().contains(chosen));
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(chosen);
        }
    }

    @Test
    void urlWizardKeepsTheChosenProjectWhenAUrlCannotBeRead() throws Exception {
        WsdlProject chosen = ((WorkspaceImpl) ApplicationEnvironment.getWorkspace()).createProject("Kept for URLs");
        int shown = Program.SHOWN_MESSAGES.size();
        try {
            SwingUtilities.invokeAndWait(() -> {
                WizardDialog wizard = new QuickCreateFunctionalTestAction().getWizardDialog(QuickCreateFunctionalTestAction.REST_URL_OPTION);
                // "Add URL" adds a second field named "Url", so get(0) and get(1) both exist.
                click(wizard, "Add URL");
                List<JTextField> urls = Program.find(wizard, JTextField.class).stream().filter(field -> "Url".equals(field.getName())).toList();
                // The port "80a" is not a number, so this URL cannot be read; the second URL is
                // well formed.
                urls.get(0).setText("localhost:80a/orders");
                urls.get(1).setText("localhost/items");
                while (!(wizard.getCurrentStep() instanceof RestTestCaseGeneratorPanel)) {
                    if (wizard.getCurrentStep() instanceof SelectProjectPanel) {
                        // Chooses the project in the step's list; false means the list is not
                        // scrolled to it.
                        Program.find(wizard.getCurrentStep(), JList.class).get(0).setSelectedValue(chosen, false);
                    }
                    click(wizard, "Next");
                }
                Program.find(wizard.getCurrentStep(), BoxSelector.class).get(0).setSelected(true);
                click(wizard, "Finish");
            });
            // Exactly one new message, for the one unreadable URL.
            assertEquals(1, Program.SHOWN_MESSAGES.size() - shown);
            assertTrue(ApplicationEnvironment.getWorkspace().getProjectList().contains(chosen));
        } finally {
            ApplicationEnvironment.getWorkspace().removeProject(chosen);
        }
    }

    /** Runs the wizard on a definition, choosing the given project, with a single test case. */
    private static void finishWizardInto(File definition, WsdlProject chosen) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            WizardDialog wizard = new QuickCreateFunctionalTestAction().getWizardDialog(QuickCreateFunctionalTestAction.DEFINITION_OPTION);
            Program.find(wizard, JTextField.class).get(0).setText(definition.getPath());
            while (!(wizard.getCurrentStep() instanceof DefinitionTestCaseGeneratorPanel)) {
                // The project step is handled wherever it turns up; every other step is passed
                // with Next.
                if (wizard.getCurrentStep() instanceof SelectProjectPanel) {
                    Program.find(wizard.getCurrentStep(), JList.class).get(0).setSelectedValue(chosen, false);
                }
                click(wizard, "Next");
            }
            Program.find(wizard.getCurrentStep(), BoxSelector.class).get(0).setSelected(true);
            click(wizard, "Finish");
            assertTrue(wizard.isFinished());
        });
    }

    /**
     * Volatile because the server's handler thread reads it while the test thread writes it
     * between runs.
     */
    private static volatile String answer;

    private static String run(RestTestRequestStep step) {
        // Runs the step's whole test case; status and the first result's messages are read right
        // after run returns, e.g. "FINISHED []".
        WsdlTestCaseRunner runner = step.getTestCase().run(null, false);
        return runner.getStatus() + " " + Arrays.toString(runner.getResults().get(0).getMessages());
    }

    /** The wizard then offers what to do next in a dialog of its own. */
    private static void closeFollowUpDialog() throws Exception {
        // Polls up to 50 times, 100 ms apart, about 5 s in all; if the dialog never shows it
        // returns without failing.
        for (int i = 0; i < 50; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof SingleTestCaseRunOrDataSourceDialog && window.isShowing()) {
                    // Disposes on the event thread, since Swing windows must be touched there.
                    SwingUtilities.invokeAndWait(window::dispose);
                    return;
                }
            }
            Thread.sleep(100);
        }
    }

    private static void click(Container container, String text) {
        // Clicks the first button whose text is exactly the given text; doClick fires its action
        // at once, and a missing button fails with its name.
        Program.find(container, AbstractButton.class).stream().filter(button -> text.equals(button.getText())).findFirst()
                .orElseThrow(() -> new AssertionError("No button " + text)).doClick();
    }
}
