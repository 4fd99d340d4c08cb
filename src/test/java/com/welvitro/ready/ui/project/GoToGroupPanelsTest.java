/*
 * Checks that the project overview's "Go to" buttons and the navigator's group nodes lead to the
 * same desktop panels. The test starts the application once and makes a project with one test
 * suite. On the Swing event thread it shows the project's overview, clicks each button whose text
 * starts with "Go to", and collects the desktop panels that appear. Each group model item is then
 * shown through UISupport.showDesktopPanel, and the panel it returns must be one of those
 * collected panels.
 */
package com.welvitro.ready.ui.project;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.project.ProWsdlProjectTestSuitesTabPanel;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.ApisOverviewPanel;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Each "Go to" button of the project overview opens its group's panel, the one the group's navigator node opens. */
class GoToGroupPanelsTest {
    @BeforeAll
    static void start() throws Exception {
        // Runs once before all tests in the class; the workspace and desktop used below come from
        // the started application.
        Program.start();
    }

    @Test
    void goToButtonsOpenTheGroupPanels() throws Exception {
        WsdlProjectPro project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace().createProject("Go to", null);
        // The suite "Orders" gives the functional group's panel a known first list entry to check
        // below.
        project.addNewTestSuite("Orders");
        // invokeAndWait keeps all Swing work on the event thread. An assertion failing inside the
        // lambda reaches the test wrapped in an InvocationTargetException, which still fails it.
        SwingUtilities.invokeAndWait(() -> {
            Component overview = UISupport.showDesktopPanel(project).getComponent();
            // Snapshot of the panels already open, so that the difference taken afterwards holds
            // only the panels the clicks opened.
            List<DesktopPanel> before = List.of(ApplicationEnvironment.getDesktop().getDesktopPanels());
            int clicked = 0;
            for (AbstractButton button : Program.find(overview, AbstractButton.class)) {
                // Buttons with null text are skipped, and only the prefix is matched.
                if (button.getText() != null && button.getText().startsWith("Go to")) {
                    button.doClick();
                    clicked++;
                }
            }
            // Five clicks must yield five new panels, so each button has to open a distinct panel
            // rather than bring an existing one forward.
            assertEquals(5, clicked);
            // Wrapped in an ArrayList because the list from List.of is unmodifiable and removeAll
            // needs a mutable one.
            List<DesktopPanel> opened = new ArrayList<>(List.of(ApplicationEnvironment.getDesktop().getDesktopPanels()));
            opened.removeAll(before);
            assertEquals(5, opened.size());

            // the navigator's group nodes open the same panels
            assertInstanceOf(ApisOverviewPanel.class, open(project.getInterfacesModelItem(), opened));
            DesktopPanel functional = open(project.getFunctionalModelItem(), opened);
            JList<?> suites = Program.find(Program.find(functional.getComponent(), ProWsdlProjectTestSuitesTabPanel.class).get(0), JList.class).get(0);
            assertEquals("Orders", suites.getModel().getElementAt(0));
            for (ModelItem group : new ModelItem[] {project.getSecurityTestsModelItem(), project.getLoadTestsModelItem(),
                    project.getMockServicesModelItem()}) {
                assertEquals(1, Program.find(open(group, opened).getComponent(), JList.class).size());
            }
        });
    }

    /**
     * Shows the group's panel and requires it to be among the panels the buttons opened (contains
     * compares with equals). The group's name is the failure message, so a mismatch names the
     * group.
     */
    private static DesktopPanel open(ModelItem group, List<DesktopPanel> opened) {
        DesktopPanel panel = UISupport.showDesktopPanel(group);
        assertTrue(opened.contains(panel), group.getName());
        return panel;
    }
}
