package com.eviware.soapui.ready;

import com.eviware.soapui.Program;
import com.eviware.soapui.SoapUI;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.GroovyEditor;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.support.UISupport;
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

/** While a Groovy step's editor has the focus, the main window's Edit menu lists the editor's actions. */
class EditMenuTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void editMenuListsTheFocusedEditorsActions() throws Exception {
        WsdlTestCase testCase = Program.newProject("Edit").addNewTestSuite("Suite").addNewTestCase("Script");
        testCase.addTestStep("groovy", "Groovy");
        SwingUtilities.invokeAndWait(() -> {
            Container panel = (Container) UISupport.showDesktopPanel(testCase.getTestStepByName("Groovy")).getComponent();
            Component editArea = Program.find(panel, GroovyEditor.class).get(0).getEditArea();
            for (FocusListener listener : editArea.getFocusListeners()) {
                listener.focusGained(new FocusEvent(editArea, FocusEvent.FOCUS_GAINED));
            }
            JMenu edit = Arrays.stream(SoapUI.getMainFrame().getJMenuBar().getComponents()).map(JMenu.class::cast)
                    .filter(menu -> "Edit".equals(menu.getText())).findFirst().orElseThrow();
            edit.setSelected(true);
            List<String> items = new ArrayList<>();
            for (Component item : edit.getMenuComponents()) {
                if (item instanceof JMenuItem menuItem) {
                    items.add(menuItem.getText());
                }
            }
            edit.setSelected(false);
            assertEquals(List.of("Cut", "Copy", "Paste", "Delete", "Select All"), items.subList(2, items.size()));
        });
    }
}
