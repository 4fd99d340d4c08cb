/*
 * Setup creates a pets table in an in-memory H2 database, and three tests each add a JDBC step to
 * a new project and run its test case. The first binds the named parameter from a step property,
 * checks the rows through a contains assertion, and then expects the driver's login error after a
 * password change. The second expands a test case property inside the SQL. The third adds the
 * parameter through the panel's property table toolbar, with the prompt answered by a replaced
 * dialogs object, then removes it again.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.panels.teststeps.JdbcRequestTestStepDesktopPanel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.PropertyHolderTable;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.assertions.basic.SimpleContainsAssertion;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.util.PanelBuilderRegistry;
import com.eviware.soapui.support.UISupport;
import com.eviware.x.dialogs.XDialogs;
import com.eviware.x.impl.swing.ThemedSwingDialogs;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.Component;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A JDBC request step queries an embedded database, its property bound as a parameter, and its assertion reads the
 * rows; a wrong password gives the driver's message. Property expansions in its SQL are expanded, and a parameter
 * added from its panel's property table toolbar is bound.
 */
class JdbcRequestStepRunTest {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * the table made in setup is still there when the steps connect.
     */
    private static final String URL = "jdbc:h2:mem:shop;DB_CLOSE_DELAY=-1";

    @BeforeAll
    static void start() throws Exception {
        Program.start();
        // The first connection creates the in-memory database, and sa with password secret become
        // its login.
        try (Connection connection = DriverManager.getConnection(URL, "sa", "secret");
             Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE pets(name VARCHAR(20), status VARCHAR(20))");
            // Two rows are sold, Rex and Max, and one is available.
            statement.execute("INSERT INTO pets VALUES ('Rex', 'sold'), ('Tom', 'available'), ('Max', 'sold')");
        }
    }

    @Test
    void stepReturnsRowsAndWrongPasswordGivesTheDriversMessage() throws Exception {
        WsdlTestCase testCase = Program.newProject("Shop").addNewTestSuite("Pets").addNewTestCase("Sold pets");
        ProJdbcRequestTestStep step = assertInstanceOf(ProJdbcRequestTestStep.class, testCase.addTestStep("jdbc", "Sold"));
        step.setDriver("org.h2.Driver");
        // The connection string carries a PASS_VALUE token, while the password is set separately;
        // the second run changes only that password and then fails to log in, which shows the
        // setPassword value reaches the driver.
        step.setConnectionString(URL + ";USER=sa;PASSWORD=PASS_VALUE");
        step.setPassword("secret");
        // :status is a named parameter, bound from the step property of the same name, which the
        // next line sets to sold.
        step.setQuery("SELECT name FROM pets WHERE status = :status ORDER BY name");
        step.addProperty("status").setValue("sold");
        ((SimpleContainsAssertion) step.addAssertion(SimpleContainsAssertion.LABEL)).setToken("<NAME>Rex</NAME>");

        TestCaseRunner runner = testCase.run(null, false);

        assertEquals(TestRunner.Status.FINISHED, runner.getStatus(), Arrays.toString(runner.getResults().get(0).getMessages()));
        // The sold rows are Rex and Max, and ORDER BY name yields Max as row 1 and Rex as row 2;
        // fetchSize is 2, and H2 reports the unquoted column as NAME.
        assertEquals("<Results><ResultSet fetchSize=\"2\"><Row rowNumber=\"1\"><NAME>Max</NAME></Row>"
                + "<Row rowNumber=\"2\"><NAME>Rex</NAME></Row></ResultSet></Results>",
                step.getJdbcRequest().getResponse().getContentAsString());

        // Only the password changes; the connection string and the query stay as they were.
        step.setPassword("wrong");
        TestStepResult result = testCase.run(null, false).getResults().get(0);
        assertEquals(TestStepResult.TestStepStatus.FAILED, result.getStatus());
        assertTrue(Arrays.toString(result.getMessages()).contains("Wrong user name or password"),
                Arrays.toString(result.getMessages()));
    }

    @Test
    void propertyExpansionsInTheSqlAreExpandedBeforeTheQueryRuns() throws Exception {
        WsdlTestCase testCase = Program.newProject("Shop").addNewTestSuite("Pets").addNewTestCase("Sold pets");
        testCase.addProperty("item").setValue("Rex");
        ProJdbcRequestTestStep step = (ProJdbcRequestTestStep) testCase.addTestStep("jdbc", "By name");
        step.setDriver("org.h2.Driver");
        step.setConnectionString(URL + ";USER=sa;PASSWORD=secret");
        // ${#TestCase#item} is replaced with the test case property item, giving name = 'Rex'; the
        // quotes in the SQL make it a string literal.
        step.setQuery("SELECT status FROM pets WHERE name = '${#TestCase#item}'");

        TestCaseRunner runner = testCase.run(null, false);

        assertEquals(TestRunner.Status.FINISHED, runner.getStatus(), Arrays.toString(runner.getResults().get(0).getMessages()));
        // Rex's status is sold, so the result holds a single row.
        assertEquals("<Results><ResultSet fetchSize=\"1\"><Row rowNumber=\"1\"><STATUS>sold</STATUS></Row></ResultSet></Results>",
                step.getJdbcRequest().getResponse().getContentAsString());
    }

    @Test
    void aParameterAddedFromThePropertyTableToolbarIsBoundAndRemovedAgain() throws Exception {
        WsdlTestCase testCase = Program.newProject("Shop").addNewTestSuite("Pets").addNewTestCase("Sold pets");
        ProJdbcRequestTestStep step = (ProJdbcRequestTestStep) testCase.addTestStep("jdbc", "Sold");
        step.setDriver("org.h2.Driver");
        step.setConnectionString(URL + ";USER=sa;PASSWORD=secret");
        step.setQuery("SELECT name FROM pets WHERE status = :status ORDER BY name");
        // The current dialogs are kept here and put back in finally, so other tests get the normal
        // prompts again.
        XDialogs dialogs = UISupport.getDialogs();
        // Every prompt answers "status", so clicking Add Property names the new property status
        // without any user input.
        UISupport.setDialogs(new ThemedSwingDialogs(null) {
            @Override
            public String prompt(String question, String title, String value) {
                return "status";
            }
        });
        try {
            SwingUtilities.invokeAndWait(() -> {
                JdbcRequestTestStepDesktopPanel panel = (JdbcRequestTestStepDesktopPanel) PanelBuilderRegistry
                        .getPanelBuilder(step).buildDesktopPanel(step);
                PropertyHolderTable table = panel.getPropertyHolderTable();
                toolbarButton(table, "Add Property").doClick();
                // Row 0 is the newly added property, and column 1 holds its value, set here to
                // sold.
                table.getPropertiesTable().setValueAt("sold", 0, 1);
            });
        } finally {
            UISupport.setDialogs(dialogs);
        }

        TestCaseRunner runner = testCase.run(null, false);

        assertEquals(TestRunner.Status.FINISHED, runner.getStatus(), Arrays.toString(runner.getResults().get(0).getMessages()));
        assertEquals("<Results><ResultSet fetchSize=\"2\"><Row rowNumber=\"1\"><NAME>Max</NAME></Row>"
                + "<Row rowNumber=\"2\"><NAME>Rex</NAME></Row></ResultSet></Results>",
                step.getJdbcRequest().getResponse().getContentAsString());

        // A new panel is built for the step, and row 0 is selected so that Remove Property has a
        // row to remove.
        SwingUtilities.invokeAndWait(() -> {
            PropertyHolderTable table = ((JdbcRequestTestStepDesktopPanel) PanelBuilderRegistry.getPanelBuilder(step)
                    .buildDesktopPanel(step)).getPropertyHolderTable();
            table.getPropertiesTable().setRowSelectionInterval(0, 0);
            toolbarButton(table, "Remove Property").doClick();
        });
        assertFalse(step.hasProperty("status"));
    }

    /**
     * Returns the first direct child of the toolbar whose action's NAME matches, and throws
     * AssertionError if none does.
     */
    private static AbstractButton toolbarButton(PropertyHolderTable table, String name) {
        for (Component component : table.getToolbar().getComponents()) {
            if (component instanceof AbstractButton && name.equals(((AbstractButton) component).getAction().getValue(Action.NAME))) {
                return (AbstractButton) component;
            }
        }
        throw new AssertionError("No " + name + " button");
    }
}
