/*
 * Opens the TestRunner launch dialog for a project on the Swing thread and presses its Launch
 * button. It catches the resulting command line by replacing the program's dialogs with a subclass
 * whose showExtendedInfo completes a future. The original dialogs are saved once at start-up and
 * put back after each test, so the replacement does not carry over to other tests. Two helpers
 * find the dialog among the open windows by its title and the button inside it by its text.
 */
package com.eviware.soapui.impl.wsdl.actions.iface.tools.soapui;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.impl.swing.ThemedSwingDialogs;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The project's TestRunner dialog opens, and its Launch button builds the runner's command line. */
class TestRunnerDialogTest {
    /**
     * Completed from whichever thread calls showExtendedInfo and read by the test with a timeout.
     */
    private final CompletableFuture<String> commandLine = new CompletableFuture<>();

    /**
     * Captured right after Program.start, so it holds the program's own dialogs.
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
    void launchBuildsTheCommandLineOfTheChosenValues() throws Exception {
        WsdlProjectPro project = Program.newProject("Runner");
        project.addNewTestSuite("Orders").addNewTestCase("Place order");
        // Only showExtendedInfo is overridden; its content argument is taken as the command line.
        UISupport.setDialogs(new ThemedSwingDialogs(null) {
            @Override
            public void showExtendedInfo(String title, String description, String content, Dimension size) {
                commandLine.complete(content);
            }
        });

        // invokeLater returns at once, so the test thread can go on to look for the dialog even if
        // showing it keeps the action from returning.
        SwingUtilities.invokeLater(() -> new ProTestRunnerUIAction().perform(project, null));
        JDialog dialog = waitForDialog("Launch TestRunner");
        // find returns null when no button matches, and the doClick call then throws.
        SwingUtilities.invokeAndWait(() -> find(dialog, "Launch").doClick());

        // the first report type offered for the whole project is chosen; "No Environment" goes as the default one
        String script = System.getProperty("os.name").startsWith("Windows") ? "testrunner.bat" : "testrunner.sh";
        // The expected line is the OS-specific script, the environment, the report type, then the
        // project name.
        assertEquals(script + " -E \"Default environment\" -R GeneratableJUnitReport.Name Runner",
                commandLine.get(10, TimeUnit.SECONDS));
    }

    /**
     * Polls up to 100 times, 100 ms apart (about 10 seconds), for a showing JDialog with exactly
     * this title, and fails with an AssertionError otherwise.
     */
    private static JDialog waitForDialog(String title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No dialog " + title);
    }

    /**
     * Searches depth-first in component order and returns the first JButton whose text matches
     * exactly, or null when none does.
     */
    private static JButton find(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof JButton && text.equals(((JButton) component).getText())) {
                return (JButton) component;
            }
            if (component instanceof Container) {
                JButton found = find((Container) component, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
