/*
 * Drives the Get Data dialog on the Swing event thread against a project built in memory.
 * testCaseWithCity builds a test case that holds the property city with the value Oslo and one
 * delay step. open builds the dialog for a model item and a text field, lays it out and sets its
 * current selection before any column is looked up. column picks the property column whose holder
 * is the given model item, and shows tells whether a column lists a row of a given name. One test
 * collapses a filtered block; the other walks from a mock response down to the property and checks
 * what Add writes.
 */
package com.eviware.soapui.support.propertyexpansion;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlInterface;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.ui.readydialog.components.ComponentFilterField;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.project.definitions.WsdlDefinition;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import java.awt.event.MouseEvent;
import java.io.File;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Get Data dialog: its columns lead from the project to a property, and Add puts the chosen
 * property's expansion into the field it was opened for.
 */
class GetDataWizardTest {
    @BeforeAll
    static void start() throws Exception {
        // Runs once for the class, before any test builds a project or opens a dialog.
        Program.start();
    }

    private static WsdlTestCase testCaseWithCity() throws Exception {
        WsdlProjectPro project = Program.newProject("Get Data");
        WsdlTestCase testCase = project.addNewTestSuite("Suite").addNewTestCase("Case");
        testCase.addProperty("city");
        testCase.setPropertyValue("city", "Oslo");
        testCase.addTestStep("delay", "Wait");
        return testCase;
    }

    private static GetDataWizard open(ModelItem modelItem, JTextField field) {
        GetDataWizard wizard = new GetDataWizard(modelItem, new JTextComponentPropertyExpansionTarget(field, modelItem),
                ApplicationEnvironment.getSettings());
        // The dialog is laid out and its selection is set, in this order, before the tests search
        // its content pane for columns.
        wizard.initLayout();
        wizard.setCurrentSelection();
        return wizard;
    }

    private static PropertySelector column(GetDataWizard wizard, Object holder) {
        // Holders are compared with ==, so the column must hold the very model item passed in, not
        // an equal one; orElseThrow fails the test when no such column is open.
        return Program.find(wizard.getContentPane(), PropertySelector.class).stream()
                .filter(selector -> selector.getPropertyHolder() == holder).findFirst().orElseThrow();
    }

    private static boolean shows(PropertySelector column, String name) {
        // The name must match exactly, so a filter or a collapse that removes the row turns this
        // false.
        return Program.find(column, PropertySelector.PropertyItem.class).stream().anyMatch(item -> name.equals(item.getName()));
    }

    @Test
    void collapsingAfterASearchHidesThePropertyRows() throws Exception {
        WsdlTestCase testCase = testCaseWithCity();
        // Anything thrown inside, assertion failures included, comes back wrapped in an
        // InvocationTargetException, so the test still fails.
        SwingUtilities.invokeAndWait(() -> {
            GetDataWizard wizard = open(testCase, new JTextField());
            PropertySelector steps = column(wizard, testCase);
            ComponentFilterField<?> search = Program.find(steps, ComponentFilterField.class).get(0);
            // Setting the text does not filter by itself; applyFilter does. The filter "c" matches
            // city, so the row is visible before the collapse.
            search.setText("c");
            search.applyFilter();
            assertTrue(shows(steps, "city"));

            JButton switcher = Program.find(steps, JButton.class).stream()
                    .filter(button -> "Test Case Properties".equals(button.getText())).findFirst().orElseThrow();
            // A one-click MOUSE_CLICKED event is dispatched straight to the button so its mouse
            // listeners receive it; doClick would fire only its action listeners.
            switcher.dispatchEvent(new MouseEvent(switcher, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
            assertFalse(shows(steps, "city"), "the collapsed block still shows its rows");
            wizard.dispose();
        });
    }

    @Test
    void addFromAVirtualServiceResponseInsertsATestCaseProperty() throws Exception {
        WsdlTestCase testCase = testCaseWithCity();
        WsdlProjectPro project = (WsdlProjectPro) testCase.getTestSuite().getProject();
        WsdlInterface iface = (WsdlInterface) new WsdlDefinition().addApiToProject(project,
                new File("src/test/resources/definitions/hello.wsdl").getAbsolutePath());
        WsdlMockResponse response = project.addNewMockService("Hello")
                .addNewMockOperation(iface.getOperationByName("sayHello")).addNewMockResponse("Hi", false);
        JTextField field = new JTextField();
        SwingUtilities.invokeAndWait(() -> {
            ApplicationEnvironment.getNavigator().selectWorkspace(ApplicationEnvironment.getWorkspace());
            GetDataWizard wizard = open(response, field);
            // Each pick opens the next column, from project to suite, suite to case and case to
            // property. Every column is looked up after the pick before it, because column finds
            // it by its holder.
            column(wizard, project).selectPropertyPathItem("Suite");
            column(wizard, testCase.getTestSuite()).selectPropertyPathItem("Case");
            column(wizard, testCase).selectPropertyPathItem("city");
            Program.find(wizard.getContentPane(), JButton.class).stream()
                    .filter(button -> "Add".equals(button.getText())).findFirst().orElseThrow().doClick();
        });
        // Read after invokeAndWait returns, so the Add click has finished. Only the two ends are
        // checked, so any text between ${ and city} passes.
        assertTrue(field.getText().startsWith("${") && field.getText().endsWith("city}"), field.getText());
    }
}
