/*
 * Runs a test case with one REST Request step against a local HTTP server, then works its History
 * view with real right-click events on the history table. The first test runs the case twice, sets
 * row 0 as baseline, runs it again and checks the Compare view, then renames, saves and deletes
 * runs. Each action gets its own event-thread task, so the table has caught up before the next
 * check. The second test removes the test case after one run and works from the suite's History.
 * Each test sets server and dialogs, and stop resets both after it.
 */
package com.welvitro.ready.history.view;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.RestRequestStepFactory;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.support.KeySensitiveModelItemTabViewDesktopPanel;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.impl.swing.ThemedSwingDialogs;
import com.sun.net.httpserver.HttpServer;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Two runs of a test case in its panel's History: right-click on a run gives the run actions; the
 * latest run set as baseline is compared step by step with a later run, a renamed run shows its
 * new name, a saved run is kept and a deleted run leaves the History. A run of a test case that
 * was removed since offers no Rename, and Save does nothing to it.
 */
class RunHistoryActionsTest {
    /**
     * Started by each test and stopped after it. newTestCase reads its port, so the server must be
     * created first.
     */
    private HttpServer server;
    /**
     * The global dialogs from before a test replaced them, put back after each test.
     */
    private XDialogs dialogs;

    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @AfterEach
    void stop() {
        // Stops at once, with no grace period.
        server.stop(0);
        UISupport.setDialogs(dialogs);
    }

    @Test
    void runActionsFromTheHistoryAndCompareWithTheBaseline() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pets", exchange -> {
            // Each call answers with its own count, {"call":1}, then 2, then 3, so any two runs
            // differ and the comparison with the baseline finds a difference.
            byte[] body = ("{\"call\":" + calls.incrementAndGet() + "}").getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the body, which is written in full before
            // the exchange closes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        dialogs = UISupport.getDialogs();
        // confirm always says yes and prompt always answers Renamed run, so Delete and Rename
        // proceed without waiting on a user.
        UISupport.setDialogs(new ThemedSwingDialogs(null) {
            @Override
            public boolean confirm(String question, String title) {
                return true;
            }

            @Override
            public String prompt(String question, String title, String value) {
                return "Renamed run";
            }
        });
        WsdlTestCase testCase = newTestCase();
        // Two runs before the panel opens, giving the two history rows checked below.
        testCase.run(null, false);
        testCase.run(null, false);

        // A one-element array, because a lambda cannot assign a local variable; it carries the
        // panel to the later tasks.
        Component[] panel = new Component[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = UISupport.showDesktopPanel(testCase).getComponent();
            ((KeySensitiveModelItemTabViewDesktopPanel<?>) panel[0]).showView("History");
            JTable history = Program.find(Program.find((Container) panel[0], TestRunHistoryView.class).get(0), JTable.class).get(0);
            assertEquals(2, history.getRowCount());
            JPopupMenu actions = rightClick(history, 0);
            // Only enabled items are listed, in menu order.
            assertArrayEquals(new String[]{"Show Test Run", "Save", "Rename", "Delete", "Baseline"}, texts(actions));
            // Row 0 is taken as the latest run, the one from call 2, which becomes the baseline.
            click(actions, "Baseline");
        });
        // The third run gets call 3, so its response differs from the baseline's call 2.
        testCase.run(null, false);

        JTable[] history = new JTable[1];
        SwingUtilities.invokeAndWait(() -> {
            KeySensitiveModelItemTabViewDesktopPanel<?> testCasePanel = (KeySensitiveModelItemTabViewDesktopPanel<?>) panel[0];
            testCasePanel.showView("Compare");
            SelectableTestRunPanel compare = Program.find(testCasePanel, SelectableTestRunPanel.class).get(0);
            assertTrue(compare.getTitle().contains("compared with baseline"), compare.getTitle());
            // Column 5 of the first comparison row holds the step's comparison result.
            assertEquals("Response differs from baseline", compare.getRows().get(0)[5]);

            testCasePanel.showView("History");
            history[0] = Program.find(Program.find(testCasePanel, TestRunHistoryView.class).get(0), JTable.class).get(0);
            assertEquals(3, history[0].getRowCount());
            // The click comes last in the task, and the new name is checked in a later task, so
            // whatever the click queued on the event thread runs first.
            click(rightClick(history[0], 0), "Rename");
        });
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("Renamed run", history[0].getValueAt(0, 0));
            click(rightClick(history[0], 0), "Save");
        });
        SwingUtilities.invokeAndWait(() -> {
            // Column 6 shows whether a run is saved; it is true for row 0 after Save.
            assertEquals(true, history[0].getValueAt(0, 6));
            // Of the three rows, row 2 is the oldest run, call 1, which is not the baseline.
            click(rightClick(history[0], 2), "Delete");
        });
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(2, history[0].getRowCount());
            // Row 1, the baseline run from call 2, is still listed and still shows true in column
            // 5 after the delete.
            assertEquals(true, history[0].getValueAt(1, 5));
        });
    }

    @Test
    void aRunOfARemovedTestCaseOffersNoRenameAndSavingItDoesNothing() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pets", exchange -> {
            // A length of -1 sends the response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        dialogs = UISupport.getDialogs();
        WsdlTestCase testCase = newTestCase();
        WsdlTestSuite testSuite = testCase.getTestSuite();
        testCase.run(null, false);
        // The test case is removed on the event thread before its suite's panel is opened.
        SwingUtilities.invokeAndWait(() -> testSuite.removeTestCase(testCase));

        SwingUtilities.invokeAndWait(() -> {
            KeySensitiveModelItemTabViewDesktopPanel<?> suitePanel =
                    (KeySensitiveModelItemTabViewDesktopPanel<?>) UISupport.showDesktopPanel(testSuite).getComponent();
            suitePanel.showView("History");
            JTable history = Program.find(Program.find(suitePanel, TestRunHistoryView.class).get(0), JTable.class).get(0);
            // The single row is the run of the removed test case.
            assertEquals(1, history.getRowCount());
            JPopupMenu actions = rightClick(history, 0);
            assertFalse(List.of(texts(actions)).contains("Rename"));
            click(actions, "Save");
            // After Save, the run still shows false in column 6.
            assertEquals(false, history.getValueAt(0, 6));
        });
    }

    private WsdlTestCase newTestCase() throws Exception {
        WsdlProjectPro project = Program.newProject("History");
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        service.setName("Pets");
        project.addInterface(service);
        RestRequest request = service.addNewResource("Pets", "/pets").addNewMethod("Get pets").addNewRequest("Request 1");
        // The endpoint points at the local server's port, so the server must be started before
        // this call.
        request.setEndpoint("http://127.0.0.1:" + server.getAddress().getPort());
        WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Get pets");
        testCase.addTestStep(RestRequestStepFactory.createConfig(request, "Get pets"));
        ((WorkspaceImpl) ApplicationEnvironment.getWorkspace()).addProject(project);
        return testCase;
    }

    /** Right-clicks the row, as a user does, and gives the menu that opened. */
    private static JPopupMenu rightClick(JTable table, int row) {
        // Clears any menu left open, so the path read below belongs to this click.
        MenuSelectionManager.defaultManager().clearSelectedPath();
        // The point lies 2 pixels below the row's top edge and 5 pixels from the table's left
        // edge, inside the row's first cell.
        int y = table.getCellRect(row, 0, true).y + 2;
        // A button-3 press marked as a popup trigger, which the table's listeners receive as a
        // user's right-click.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.BUTTON3_DOWN_MASK, 5, y, 1, true, MouseEvent.BUTTON3));
        // The open popup is the first element of the selected path; if no menu opened, the path is
        // empty and this line throws.
        return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    }

    private static String[] texts(JPopupMenu menu) {
        return Program.find(menu, JMenuItem.class).stream().filter(Component::isEnabled).map(JMenuItem::getText).toArray(String[]::new);
    }

    private static void click(JPopupMenu menu, String text) {
        Program.find(menu, JMenuItem.class).stream().filter(item -> text.equals(item.getText())).findFirst().orElseThrow().doClick();
        // Closes the menu after the click, so the next right-click starts from an empty path.
        MenuSelectionManager.defaultManager().clearSelectedPath();
    }
}
