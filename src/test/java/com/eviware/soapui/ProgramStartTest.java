/*
 * Checks the program after a single shared start through Program.start. One test checks that each
 * entry of the bundled soapui-pro-actions.xml that names a class is registered under its id as an
 * instance of that class. Another checks that the project action group offers different actions
 * for an open and a closed project. A third clicks the File menu's CreateEmptyProject item and
 * looks for the new project in the workspace and the navigator. The last opens a test case's
 * Debugging view. Swing work runs through invokeAndWait, so assertions made on the event thread
 * fail the test through the exception invokeAndWait throws.
 */
package com.eviware.soapui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.panels.testcase.ProWsdlTestCaseDesktopPanel;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.SoapUIAction;
import com.eviware.soapui.support.action.SoapUIActionGroup;
import com.eviware.soapui.support.action.SoapUIActionMapping;
import com.eviware.soapui.support.action.SoapUIActionRegistry;
import com.eviware.soapui.support.action.swing.SwingActionDelegate;
import com.eviware.soapui.ui.Navigator;
import com.eviware.soapui.ui.desktop.DesktopPanel;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.Component;
import java.awt.Container;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The start builds the core, which joins every action of the program's actions file to the registry and the menus. */
class ProgramStartTest {
    @BeforeAll
    static void start() throws Exception {
        // Program.start keeps a flag under a lock, so the program starts once per JVM however many
        // test classes call it.
        Program.start();
    }

    @Test
    void everyActionOfTheActionsFileIsRegistered() throws Exception {
        assertNotNull(SoapUIProCore.getInstance());
        SoapUIActionRegistry registry = Registries.getActionRegistry();
        try (InputStream in = SoapUIProCore.class.getResourceAsStream("/com/eviware/soapui/resources/conf/soapui-pro-actions.xml")) {
            NodeList actions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("action");
            // Requiring more than 100 entries keeps the loop from passing with nothing checked if
            // the resource yielded few or no action elements.
            assertTrue(actions.getLength() > 100);
            for (int i = 0; i < actions.getLength(); i++) {
                Element action = (Element) actions.item(i);
                // DOM getAttribute returns an empty string for an absent attribute, so entries
                // that name no class are skipped and only those that do are looked up.
                if (!action.getAttribute("class").isEmpty()) {
                    SoapUIAction<?> registered = registry.getAction(action.getAttribute("id"));
                    assertNotNull(registered, action.getAttribute("id"));
                    // Class.forName loads the named class, and isInstance accepts the registered
                    // action when it belongs to that class or a subclass; the id is the failure
                    // message.
                    assertTrue(Class.forName(action.getAttribute("class")).isInstance(registered), action.getAttribute("id"));
                }
            }
        }
    }

    @Test
    void projectMenuFollowsTheProjectState() throws Exception {
        SoapUIActionGroup<WsdlProjectPro> projectActions = Registries.getActionRegistry().getActionGroup("WsdlProjectActions");
        // The mappings for the project that Program.newProject builds with the wsdl factory's
        // createNew() are the ones this test expects for an open project.
        List<String> open = actionIds(projectActions, Program.newProject("Shop"));
        assertTrue(open.contains("RenameProjectAction"), open.toString());
        assertTrue(open.contains("TestRunnerAction"), open.toString());

        // The test takes the project from this five-argument createNew, with false as its third
        // argument, as a closed one. Its mappings must offer OpenProjectAction and must leave out
        // TestRunnerAction.
        WsdlProjectPro closed = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl")
                .createNew(null, null, false, "Closed", null);
        List<String> closedIds = actionIds(projectActions, closed);
        assertTrue(closedIds.contains("OpenProjectAction"), closedIds.toString());
        assertFalse(closedIds.contains("TestRunnerAction"), closedIds.toString());
    }

    @Test
    void projectMadeFromTheFileMenuShowsInTheNavigator() throws Exception {
        Workspace workspace = ApplicationEnvironment.getWorkspace();
        // The count before the click is also the index the new project should take in the
        // workspace and among the tree root's children.
        int projectCount = workspace.getProjectCount();
        SwingUtilities.invokeAndWait(() -> {
            JMenuBar menuBar = SoapUI.getMainFrame().getJMenuBar();
            for (int i = 0; i < menuBar.getMenuCount(); i++) {
                JMenu menu = menuBar.getMenu(i);
                // The inner loop runs only for the menu titled File. JMenu.getItem returns null
                // for separators, hence the null check before the item's action is read.
                for (int j = 0; menu.getText().equals("File") && j < menu.getItemCount(); j++) {
                    JMenuItem item = menu.getItem(j);
                    if (item != null && item.getAction() instanceof SwingActionDelegate
                            && ((SwingActionDelegate<?>) item.getAction()).getMapping().getActionId().equals("CreateEmptyProject")) {
                        // The loop goes on after a click, so the growth of exactly one asserted
                        // below relies on a single File item mapped to CreateEmptyProject.
                        item.doClick();
                    }
                }
            }
        });
        // This runs as soon as invokeAndWait returns, so it needs the click to have added the
        // project within that event-thread call.
        assertEquals(projectCount + 1, workspace.getProjectCount());
        Project project = workspace.getProjectAt(projectCount);
        SwingUtilities.invokeAndWait(() -> {
            Navigator navigator = ApplicationEnvironment.getNavigator();
            assertEquals(project, navigator.getSelectedItem());
            TreeModel tree = navigator.getMainTree().getModel();
            // The node is taken at the same index as in the workspace, so the tree root must list
            // projects in workspace order.
            Object projectNode = tree.getChild(tree.getRoot(), projectCount);
            assertEquals(project.getName(), projectNode.toString());
        });
    }

    /** Unlicensed, the debugging tab of a test case offers the licence instead of the debugger. */
    @Test
    void testCaseOpensWithItsDebuggingTab() throws Exception {
        // createProject is given a null file, so the project joins the workspace without a project
        // file.
        WsdlProjectPro project = (WsdlProjectPro) ApplicationEnvironment.getWorkspace().createProject("Debugged", null);
        WsdlTestSuite testSuite = project.addNewTestSuite("Suite");
        WsdlTestCase testCase = testSuite.addNewTestCase("Case");
        SwingUtilities.invokeAndWait(() -> {
            DesktopPanel panel = UISupport.showDesktopPanel(testCase);
            // assertInstanceOf checks the panel's type and returns it cast, which makes showView
            // callable.
            ProWsdlTestCaseDesktopPanel testCasePanel = assertInstanceOf(ProWsdlTestCaseDesktopPanel.class, panel);
            testCasePanel.showView("Debugging");
            JTabbedPane tabs = findTabs(testCasePanel);
            assertEquals("Debugging", tabs.getTitleAt(tabs.getSelectedIndex()));
            // The licence button is taken as the first child of the selected tab's component, so
            // another layout there makes this cast or index fail.
            JButton licenceButton = (JButton) ((Container) tabs.getSelectedComponent()).getComponent(0);
            assertEquals(EnterMissingLicenseAction.getInstance(), licenceButton.getAction());
        });
    }

    /**
     * Pre-order depth-first search: each child is checked before the search goes into it, and the
     * first JTabbedPane met is returned, or null when there is none.
     */
    private static JTabbedPane findTabs(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTabbedPane) {
                return (JTabbedPane) component;
            }
            if (component instanceof Container) {
                JTabbedPane found = findTabs((Container) component);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Lists the action ids of the mappings the group returns for this project, in the group's
     * order. The group chooses the mappings for each project.
     */
    private static List<String> actionIds(SoapUIActionGroup<WsdlProjectPro> group, WsdlProjectPro project) {
        List<String> ids = new ArrayList<>();
        for (SoapUIActionMapping<WsdlProjectPro> mapping : group.getActionMappings(project)) {
            ids.add(mapping.getActionId());
        }
        return ids;
    }
}
