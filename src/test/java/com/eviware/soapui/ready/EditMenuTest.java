/*
 * Opens a Groovy step's panel and a REST request's panel on the Swing event thread, finds the text
 * component in each, and reads what the main window's Edit menu lists while that component has
 * focus. The helper fakes focus by calling the component's focus listeners directly. It rebuilds
 * the menu by emptying and selecting it, collects the item texts, and then undoes the selection
 * and the focus. Both editors must show the same five actions after the first two items.
 */
package com.eviware.soapui.ready;

import com.eviware.soapui.Program;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.RestServiceConfig;
import com.eviware.soapui.impl.rest.RestRequest;
import com.eviware.soapui.impl.rest.RestService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** While a Groovy step's editor or a request's text view has the focus, the main window's Edit menu lists its actions. */
class EditMenuTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void editMenuListsTheFocusedEditorsActions() throws Exception {
        WsdlTestCase testCase = Program.newProject("Edit").addNewTestSuite("Suite").addNewTestCase("Script");
        testCase.addTestStep("groovy", "Groovy");
        // Showing the panel and reading its components happen on the event thread; invokeAndWait
        // blocks until that work and its assertion are done.
        SwingUtilities.invokeAndWait(() -> {
            Container panel = (Container) UISupport.showDesktopPanel(testCase.getTestStepByName("Groovy")).getComponent();
            Component editArea = Program.find(panel, GroovyEditor.class).get(0).getEditArea();
            assertEquals(List.of("Cut", "Copy", "Paste", "Delete", "Select All"), editMenuItemsWhileFocused(editArea));
        });
    }

    @Test
    void editMenuListsTheActionsOfARequestsTextView() throws Exception {
        WsdlProjectPro project = Program.newProject("Edit view");
        // The REST service is made from a new empty config and added to the project so that a
        // resource, a method and a request can be created under it.
        RestService service = new RestService(RestServiceConfig.Factory.newInstance(), project);
        project.addInterface(service);
        RestRequest request = service.addNewResource("Pets", "/pets").addNewMethod("Get pets").addNewRequest("Request 1");
        SwingUtilities.invokeAndWait(() -> {
            Container panel = (Container) UISupport.showDesktopPanel(request).getComponent();
            Component textView = Program.find(panel, RSyntaxTextArea.class).get(0);
            assertEquals(List.of("Cut", "Copy", "Paste", "Delete", "Select All"), editMenuItemsWhileFocused(textView));
        });
    }

    /** The Edit menu's items below undo and redo, opened (from empty) while the text area has the focus. */
    private static List<String> editMenuItemsWhileFocused(Component textArea) {
        // The registered listeners are called directly instead of requesting focus, so no window
        // needs real keyboard focus. Every listener hears the event.
        for (FocusListener listener : textArea.getFocusListeners()) {
            listener.focusGained(new FocusEvent(textArea, FocusEvent.FOCUS_GAINED));
        }
        // Each menu bar component is cast to JMenu, so a non-menu component there throws
        // ClassCastException. orElseThrow fails the test if there is no menu titled Edit.
        JMenu edit = Arrays.stream(SoapUI.getMainFrame().getJMenuBar().getComponents()).map(JMenu.class::cast)
                .filter(menu -> "Edit".equals(menu.getText())).findFirst().orElseThrow();
        // The menu is emptied first so the listing starts from nothing. Any items counted are then
        // only those the menu gets again when selected.
        edit.removeAll();
        edit.setSelected(true);
        List<String> items = new ArrayList<>();
        for (Component item : edit.getMenuComponents()) {
            // Separators and other non-item components are skipped, so only items with text are
            // listed.
            if (item instanceof JMenuItem menuItem) {
                items.add(menuItem.getText());
            }
        }
        // Deselecting the menu and sending focusLost put things back, so a later test starts
        // unfocused.
        edit.setSelected(false);
        for (FocusListener listener : textArea.getFocusListeners()) {
            listener.focusLost(new FocusEvent(textArea, FocusEvent.FOCUS_LOST));
        }
        // The first two items are dropped; by the method comment these are undo and redo. With
        // fewer than two items, subList throws IndexOutOfBoundsException.
        return items.subList(2, items.size());
    }
}
