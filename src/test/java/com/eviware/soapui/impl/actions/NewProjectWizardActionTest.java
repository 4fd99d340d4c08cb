/*
 * Performs the registry's NewProjectWizardAction on the event thread with invokeLater, waits for
 * the CreateProjectDialog to show, and then works its tabs, fields and Create button, found by
 * type among showing components. One test checks the refused blank name, the project made from an
 * endpoint URL, and a REST request reaching a loopback HttpServer. The other checks which
 * discovery method is selected. Error dialogs can be swapped for a collector, and the program's
 * own dialogs are put back after each test.
 */
package com.eviware.soapui.impl.actions;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.impl.swing.ThemedSwingDialogs;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.ui.project.CreateProjectDialog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * New Project of the workspace menu opens the Create Project dialog, which adds the named project with a REST service
 * for its endpoint URL; a REST Request step on its method sends to the server. Its Discover API tab starts on the
 * first discovery method when the stored one is no longer offered.
 */
class NewProjectWizardActionTest {
    /**
     * The dialogs installed by Program.start, kept so restoreDialogs can put them back after a
     * test swaps in its own.
     */
    private static XDialogs programDialogs;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        programDialogs = UISupport.getDialogs();
    }

    @AfterEach
    void restoreDialogs() {
        UISupport.setDialogs(programDialogs);
    }

    @Test
    void newProjectAddsTheNamedProjectAndAnEmptyNameIsRefused() throws Exception {
        // The queue hands the request line from the server's thread to the test thread, where poll
        // waits for it.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system choose a free port, read back through getAddress; a backlog of 0
        // takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // Status 204 with a length of -1 sends a response without a body, so the exchange can
            // be closed at once.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            createProjects("http://127.0.0.1:" + server.getAddress().getPort(), received);
        } finally {
            // Stopping with no delay in finally shuts the server down even when a check fails.
            server.stop(0);
        }
    }

    @Test
    void discoverTabSelectsTheFirstMethodWhenTheStoredOneIsNoLongerOffered() throws Exception {
        // The stored discovery type is set before the dialog opens so the dialog model finds it;
        // the finally block clears it so later dialogs start without it.
        ApplicationEnvironment.getSettings().setString("CreateProjectDialogModel@discoveryType", "Recording proxy");
        try {
            WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
            SoapUIAction<WorkspaceImpl> action = Registries.getActionRegistry().getAction("NewProjectWizardAction");
            SwingUtilities.invokeLater(() -> action.perform(workspace, null));
            CreateProjectDialog dialog = waitForDialog();
            // Index 3 is the Discover API tab. find keeps only showing components, so the radio
            // buttons found next come from that tab.
            SwingUtilities.invokeAndWait(() -> find(dialog, JTabbedPane.class).get(0).setSelectedIndex(3));
            SwingUtilities.invokeAndWait(() -> {
                // The first radio button being selected shows that a stored method which is no
                // longer offered falls back to the first one.
                assertTrue(find(dialog, JRadioButton.class).get(0).isSelected());
                dialog.dispose();
            });
        } finally {
            ApplicationEnvironment.getSettings().clearSetting("CreateProjectDialogModel@discoveryType");
        }
    }

    private void createProjects(String base, BlockingQueue<String> received) throws Exception {
        List<String> errors = new ArrayList<>();
        // Error messages are collected instead of shown, so the refusal can be checked by its
        // message text.
        UISupport.setDialogs(new ThemedSwingDialogs(null) {
            @Override
            public void showErrorMessage(String message) {
                errors.add(message);
            }
        });
        WorkspaceImpl workspace = (WorkspaceImpl) ApplicationEnvironment.getWorkspace();
        SoapUIAction<WorkspaceImpl> action = Registries.getActionRegistry().getAction("NewProjectWizardAction");
        SwingUtilities.invokeLater(() -> action.perform(workspace, null));
        CreateProjectDialog dialog = waitForDialog();

        // The definition tab opens first: its project name emptied, Create is refused.
        SwingUtilities.invokeAndWait(() -> {
            // The first showing text field of the definition tab is taken as the project name; a
            // single space shows that a blank name is refused like an empty one.
            find(dialog, JTextField.class).get(0).setText(" ");
            createButton(dialog).doClick();
        });
        assertEquals(List.of("DefinitionTab.Error.ProjectNameIsEmpty"), errors);

        // The endpoint tab with a name creates the project and closes the dialog.
        SwingUtilities.invokeAndWait(() -> {
            // Index 1 is the endpoint tab. The name field is found by its default text REST
            // Project, and the URL field as the first showing field that is empty.
            find(dialog, JTabbedPane.class).get(0).setSelectedIndex(1);
            find(dialog, JTextField.class).stream().filter(field -> "REST Project".equals(field.getText()))
                    .findFirst().orElseThrow().setText("Corner Shop");
            find(dialog, JTextField.class).stream().filter(field -> field.getText().isEmpty())
                    .findFirst().orElseThrow().setText(base + "/garage/cars?fields=full");
            createButton(dialog).doClick();
        });
        // The empty invokeAndWait lets events queued by the Create click run before the workspace
        // is checked.
        SwingUtilities.invokeAndWait(() -> {
        });
        Project shop = workspace.getProjectByName("Corner Shop");
        assertNotNull(shop);
        assertTrue(shop.isOpen());
        assertFalse(dialog.isDisplayable());
        // Still one message: the successful Create added none.
        assertEquals(1, errors.size());

        // its REST service has the URL's endpoint, a resource for its path and a GET method with its query and a request
        RestService service = (RestService) shop.getInterfaceAt(0);
        // The endpoint is only the scheme, host and port of the URL, which is exactly base.
        assertEquals(List.of(base), List.of(service.getEndpoints()));
        // The resource is looked up by the URL path without its query.
        RestMethod method = service.getResourceByFullPath("/garage/cars").getRestMethodAt(0);
        assertEquals(RestRequestInterface.HttpMethod.GET, method.getMethod());
        assertEquals(base, method.getRequestAt(0).getEndpoint());
        WsdlTestCase testCase = ((WsdlProject) shop).addNewTestSuite("Garage").addNewTestCase("Cars");
        testCase.addTestStep(RestRequestStepFactory.createConfig(method, "REST Request"));
        testCase.run(null, false);
        // poll waits up to 20 seconds for the handler's line, so the check does not depend on when
        // run returns. The line holds the method and the full request URI, so the query given in
        // the URL must have been sent.
        assertEquals("GET /garage/cars?fields=full", received.poll(20, TimeUnit.SECONDS));
    }

    /**
     * Polls up to 100 times with 100 ms pauses, about ten seconds, for a showing
     * CreateProjectDialog among all windows, and throws an AssertionError if none appears.
     */
    private static CreateProjectDialog waitForDialog() throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof CreateProjectDialog dialog && dialog.isShowing()) {
                    return dialog;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the Create Project dialog did not open");
    }

    /**
     * The button is matched by its text, which is the raw key
     * TabbedWindow.CreateProjectButton.Text; orElseThrow fails the test when no showing button has
     * it.
     */
    private static AbstractButton createButton(Container dialog) {
        return find(dialog, AbstractButton.class).stream()
                .filter(button -> "TabbedWindow.CreateProjectButton.Text".equals(button.getText()))
                .findFirst().orElseThrow();
    }

    /**
     * Unlike Program.find, this skips the root itself and keeps only showing components of the
     * type. It still goes into every container, and results come in depth-first order, so get(0)
     * is the first match in that order.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && component.isShowing()) {
                found.add(type.cast(component));
            }
            if (component instanceof Container child) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }
}
