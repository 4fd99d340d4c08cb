/*
 * Starts a local HTTP server that returns a small XML body, points a REST test step at it and runs
 * the case once so the step has a response. It builds the step's desktop panel and checks that the
 * Outline request-view factory produces the test-request outline view. Then, on the event thread,
 * it finds the outline row for the pet element and sends a right-button press through
 * getPopupLocation. The first popup item's action runs on a pool thread so the test thread is free
 * to find and confirm the dialog it shows. The test then waits for the action, checks the new
 * XPath assertion and runs the case again.
 */
package com.eviware.soapui.support.editor.views.xml.outline;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.support.panels.AbstractHttpXmlRequestDesktopPanel;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.RestTestRequestStep;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.XPathContainsAssertion;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.support.editor.registry.EditorViewFactoryRegistry;
import com.eviware.soapui.support.editor.registry.RequestEditorViewFactory;
import com.eviware.soapui.support.editor.views.xml.outline.support.AbstractOutlineTreeTable;
import com.eviware.soapui.support.editor.views.xml.outline.support.OutlineTreeNode;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * The outline views of a REST step's editors: the request gets the program's test request view,
 * and the response outline's popup adds an XPath Match assertion for the selected node.
 */
class OutlineViewsTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void responseOutlineAddsAnXPathMatchForTheSelectedNode() throws Exception {
        // Port 0 picks a free loopback port, which is read back when the endpoint is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pets", exchange -> {
            byte[] body = "<pets><pet>Rex</pet></pets>".getBytes();
            // The length is the body's byte count, sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // finally stops the server even when an assertion fails.
        try {
            WsdlProjectPro project = Program.newProject("Outlined");
            RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
            service.setName("Pets");
            project.addInterface(service);
            RestRequest request = service.addNewResource("Pets", "/pets").addNewMethod("Get").addNewRequest("Request 1");
            request.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
            WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
            RestTestRequestStep step = (RestTestRequestStep) testCase.addTestStep(RestRequestStepFactory.createConfig(request, "Get"));
            // This first run gives the step a response for the response editor's outline to show.
            testCase.run(null, false);

            AbstractHttpXmlRequestDesktopPanel<?, ?> panel = (AbstractHttpXmlRequestDesktopPanel<?, ?>)
                    PanelBuilderRegistry.getPanelBuilder(step).buildDesktopPanel(step);
            // Searches the registry for the request view factory whose id is Outline; orElseThrow
            // fails if none is registered.
            RequestEditorViewFactory outlines = EditorViewFactoryRegistry.getInstance()
                    .getFactoriesOfType(RequestEditorViewFactory.class).stream()
                    .filter(factory -> "Outline".equals(factory.getViewId())).findFirst().orElseThrow();
            assertInstanceOf(TestRequestXmlOutlineEditorView.class,
                    outlines.createRequestEditorView(panel.getRequestEditor(), step.getTestRequest()));

            XmlOutlineEditorView outline = (XmlOutlineEditorView) panel.getResponseEditor().getView("Outline");
            SwingUtilities.invokeAndWait(() -> {
                outline.getComponent();
                AbstractOutlineTreeTable<?, ?> table = outline.getOutlineTable();
                // Scans every row for the node named pet; with the body
                // <pets><pet>Rex</pet></pets>, that is the row under pets.
                for (int row = 0; row < table.getRowCount(); row++) {
                    if ("pet".equals(((OutlineTreeNode) table.getPathForRow(row).getLastPathComponent()).getNodeName())) {
                        // the right click that opens the popup selects the node under the mouse
                        Rectangle cell = table.getCellRect(row, 0, true);
                        // A button-3 press with the popup-trigger flag set, 20 and 5 pixels inside
                        // the cell; only its effect on the table is used, and the returned
                        // location is discarded.
                        table.getPopupLocation(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0,
                                cell.x + 20, cell.y + 5, 1, true, MouseEvent.BUTTON3));
                    }
                }
            });
            // The popup's first component must be the Add Assertion submenu, and its first item is
            // the one used for the node's content.
            JMenu addAssertion = (JMenu) outline.getOutlineTable().getComponentPopupMenu().getComponent(0);
            assertEquals("Add Assertion", addAssertion.getText());
            JMenuItem forContent = addAssertion.getItem(0);
            // runAsync runs the action on the common pool; clickOkOnTheDialog confirms the dialog
            // from this thread, and get waits for the action and rethrows its failure.
            CompletableFuture<Void> added = CompletableFuture.runAsync(() -> forContent.getAction().actionPerformed(null));
            clickOkOnTheDialog();
            added.get();

            XPathContainsAssertion assertion = (XPathContainsAssertion) step.getAssertionAt(0);
            // Name and expected content are joined into one string: the name refers to the pet
            // node and the expected content is its text, Rex.
            assertEquals("Match content of [pet] = Rex", assertion.getName() + " = " + assertion.getExpectedContent());
            // A second run against the same server must finish, so the new assertion matches the
            // response.
            assertEquals(TestRunner.Status.FINISHED, testCase.run(null, false).getStatus());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Polls up to 100 times at 100 ms each, about 10 seconds, for a showing JDialog with an OK
     * button and clicks it on the event thread; throws AssertionError if none appears.
     */
    private static void clickOkOnTheDialog() throws Exception {
        for (int tries = 0; tries < 100; tries++) {
            for (Window window : Window.getWindows()) {
                // Only showing dialogs are searched, so a hidden dialog is skipped.
                AbstractButton ok = window instanceof JDialog && window.isShowing() ? findButton(window, "OK") : null;
                if (ok != null) {
                    SwingUtilities.invokeAndWait(ok::doClick);
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog to confirm");
    }

    /**
     * Depth-first search for the first button whose text equals text; returns null when the tree
     * holds none.
     */
    private static AbstractButton findButton(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton button && text.equals(button.getText())) {
                return button;
            }
            // Every Swing component is a Container, so this descends into each child and returns
            // the first match found.
            AbstractButton found = component instanceof Container child ? findButton(child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
