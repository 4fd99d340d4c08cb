/*
 * Writes each row of test-step property values to a database through one JDBC statement, and
 * builds a Swing editor for the driver, connection string, password, SQL text and stored-procedure
 * flag. The load and save(builder) pair moves those settings between the XML configuration and the
 * fields. Editor listeners copy every edit back into the fields and call saveConfig. At run time,
 * prepare opens the connection and prepares the statement once, save(runner, context, properties)
 * binds and executes it for each row, and finish closes both. So prepare must run before any row
 * is saved.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasink;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.DatabaseConnectionPropertiesHolder;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionWizard;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DBConnectionAndQueryWizard;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.ready.core.Logging;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public class JdbcDataSink extends AbstractDatabaseDataSink {
    private static final String DRIVER_FIELD = "Driver";
    private static final String CONNSTR_FIELD = "Connection String";
    private static final String PASS_FIELD = "Password";
    private static final String QUERY_FIELD = "SQL Update";
    private static final String STOREDPROCEDURE_FIELD = "Stored Procedure";

    /**
     * XML element names for the persisted settings; changing one stops existing configurations
     * from loading that value, since load falls back to an empty string or false.
     */
    private static final String DRIVER_ELEMENT = "driver";
    private static final String CONNSTR_ELEMENT = "connstr";
    protected static final String PASS_ELEMENT = "pass";
    private static final String QUERY_ELEMENT = "query";
    private static final String STOREDPROCEDURE_ELEMENT = "stored-procedure";

    private static final MessageSupport messages = MessageSupport.getMessages(JdbcDataSink.class);
    public final static String TYPE = "JDBC";

    private JPanel panel;
    private String driver;
    private String connectionString;
    private String password;
    /**
     * Extra JDBC connection properties handed to the connection, the connection test and the query
     * wizard; it is updated in place by copying, so the one instance lives as long as the sink.
     */
    private DatabaseConnectionPropertiesHolder connectionPropertiesHolder = new DatabaseConnectionPropertiesHolder();
    private String query;
    /**
     * The connection and statement exist only between prepare and finish; save(runner, context,
     * properties) dereferences the statement without a check.
     */
    private Connection connection;
    private RSyntaxTextArea queryArea;
    private PreparedStatement statement;
    private boolean storedProcedure;

    private JButton queryWizardButton;
    private JButton reconfigureManualConnectionButton;

    private DatabaseConnectionWizard databaseConnectionWizard;
    protected JTextField driverTextField;
    protected JTextField connStrTextField;
    protected JPasswordField passField;

    public JdbcDataSink() {
        super(TYPE, "Processes properties with a JDBC statement");
    }

    public void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        // Closing is skipped entirely when no connection was opened, for example when prepare
        // threw in initConnection.
        if (connection != null) {
            // the statement may be missing if preparing it failed
            if (statement != null) {
                try {
                    // The statement is closed before its connection, and each close logs its own
                    // failure so that one error does not stop the other close.
                    statement.close();
                } catch (SQLException e) {
                    Logging.logError(e);
                }
            }
            try {
                connection.close();
            } catch (SQLException e) {
                Logging.logError(e);
            }
            // Clearing both references lets a later prepare start fresh, and a repeated finish
            // call does nothing here.
            statement = null;
            connection = null;
        }

        super.finish(testRunner, testRunContext);
    }

    /**
     * Builds the editor once and caches it in the panel, so later calls return the same component.
     */
    public JComponent getComponent() {
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            form = new SimpleForm();

            form.addSpace(5);
            form.setDefaultTextFieldColumns(50);
            // The manual fields must exist before setManualFieldButtonsState runs, because that
            // method enables or disables them directly.
            addConnectionCombo();
            addManualConnection();

            testConnectionButton = form.appendButton(messages.get("JdbcDataSink.Editor.TestConnectionButton.Label"), messages.get("JdbcDataSink.Editor.TestConnectionButton.Tooltip"));
            testConnectionButton.setAction(new TestConnectionAction());
            testConnectionButton.setEnabled(canTestConnection());
            setManualFieldButtonsState();

            queryArea = SyntaxEditorUtil.createDefaultSQLSyntaxTextArea();
            PropertyExpansionUI.addGetDataMenuItem(queryArea, getDataSinkStep());
            queryArea.setText(query);

            CommonJScrollPane scrollPane = new CommonJScrollPane(queryArea);
            scrollPane.setPreferredSize(new Dimension(400, 150));
            form.append(QUERY_FIELD, scrollPane);
            // Each keystroke in the SQL area rewrites the query field and saves the configuration.
            queryArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                public void update(Document document) {
                    query = queryArea.getText();
                    saveConfig();
                }
            });

            // Runs after the form exists, so the setters it calls write into the text fields and
            // the field listeners store the values.
            setConnectionProperties();

            storedProcedureCheckBox = form.appendCheckBox(STOREDPROCEDURE_FIELD, messages
                    .get("JdbcDataSink.Editor.StoredProcedureCheckBox.Label"), storedProcedure);
            storedProcedureCheckBox.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    storedProcedure = (((JCheckBox) e.getSource()).isSelected());
                    saveConfig();
                }
            });

            queryWizardButton = form.appendButton(messages.get("JdbcDataSink.Editor.QueryWizardButton.Label"), messages.get("JdbcDataSink.Editor.QueryWizardButton.Tooltip"));
            queryWizardButton.setAction(new DriverConnStringAndQueryWizardAction());

            panel.add(new CommonJScrollPane(form.getPanel()));
        }

        return panel;
    }

    @Override
    protected boolean canTestConnection() {
        // The test is refused only when the base check fails and the driver or connection string
        // is also missing; if either one allows it, the button stays usable.
        if (!(super.canTestConnection()) && (JdbcUtils.missingConnSettings(driver, connectionString))) {
            return false;
        }
        return true;
    }

    /**
     * Adds the driver, connection string and password fields. Each field's listener keeps its
     * field and the saved configuration in step with the text.
     */
    private void addManualConnection() {
        driverTextField = form.appendTextField(DRIVER_FIELD, messages.get("JdbcDataSink.Editor.DriverField.Tooltip"));
        driverTextField.setText(driver);
        PropertyExpansionUI.addGetDataMenuItem(driverTextField, getDataSinkStep());
        driverTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                driver = form.getComponentValue(DRIVER_FIELD);
                saveConfig();
                // The button state here looks only at the manual driver and connection string, not
                // at the broader canTestConnection check.
                testConnectionButton.setEnabled(!JdbcUtils.missingConnSettings(driver, connectionString));
            }
        });

        connStrTextField = form.appendTextField(
                CONNSTR_FIELD, messages.get("JdbcDataSink.Editor.ConnectionStringField.Tooltip"));
        connStrTextField.setText(connectionString);
        PropertyExpansionUI.addGetDataMenuItem(connStrTextField, getDataSinkStep());
        connStrTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                connectionString = form.getComponentValue(CONNSTR_FIELD);
                saveConfig();
                testConnectionButton.setEnabled(!JdbcUtils.missingConnSettings(driver, connectionString));
            }
        });

        passField = form.appendPasswordField(
                PASS_FIELD, messages.get("JdbcDataSink.Editor.PasswordField.Tooltip"));
        passField.setText(password);
        passField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                password = form.getComponentValue(PASS_FIELD);
                saveConfig();
                testConnectionButton.setEnabled(!JdbcUtils.missingConnSettings(driver, connectionString));
            }
        });

        reconfigureManualConnectionButton = new JButton();
        reconfigureManualConnectionButton.setAction(new ConfigureConnectionPropertiesAction());
        form.addLeftComponent(reconfigureManualConnectionButton);
        reconfigureManualConnectionButton.setEnabled(true);
        reconfigureManualConnectionButton.setVisible(true);
        form.appendSeparator();

    }

    /**
     * Copies the selected named connection's driver, connection string and password into this
     * sink; with no named connection, the current values are kept.
     */
    private void setConnectionProperties() {
        if (databaseConnection != null) {
            String driver = databaseConnection.getDriver();
            String connection = databaseConnection.getConnectionString();
            String password = databaseConnection.getPassword();

            setDriver(driver);
            setConnectionString(connection);
            setPassword(password);
        }

    }

    @Override
    protected void load(XmlObjectConfigurationReader reader) {
        // A missing element loads as an empty string, or as false for the stored-procedure flag,
        // so none of these fields is null after loading.
        driver = reader.readString(DRIVER_ELEMENT, "");
        connectionString = reader.readString(CONNSTR_ELEMENT, "");
        password = reader.readString(PASS_ELEMENT, "");
        // The named connection is stored under the literal element name "Connection", and the
        // matching save entry must use the same key.
        dbConnectionName = reader.readString("Connection", "");
        query = reader.readString(QUERY_ELEMENT, "");
        storedProcedure = reader.readBoolean(STOREDPROCEDURE_ELEMENT, false);
    }

    @Override
    protected void save(XmlObjectConfigurationBuilder builder) {
        builder.add(DRIVER_ELEMENT, driver);
        builder.add(CONNSTR_ELEMENT, connectionString);
        builder.add(PASS_ELEMENT, password);
        builder.add("Connection", dbConnectionName);
        builder.add(QUERY_ELEMENT, query);
        builder.add(STOREDPROCEDURE_ELEMENT, storedProcedure);
    }

    /**
     * Each string names a property of this object whose text may hold expansions. The results are
     * gathered in field order into one array.
     */
    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "driver"));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "connectionString"));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "password"));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "dbConnectionName"));

        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSinkStep(), this, "query"));
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        // Once the editor exists, the value goes through the password field so that its listener
        // updates the field and saves. Without the editor, the field is set and saved directly.
        if (form != null) {
            form.setComponentValue(PASS_FIELD, password);
        } else {
            this.password = password;
            saveConfig();
        }
    }

    /**
     * Copies the given holder's values into the existing holder instead of keeping a reference to
     * the caller's object.
     */
    public void setConnectionProperties(DatabaseConnectionPropertiesHolder propertiesHolder) {
        connectionPropertiesHolder.updateFromPropertiesHolder(propertiesHolder);
    }

    public String getConnectionString() {
        return connectionString;
    }

    /**
     * Same routing as setPassword: through the form field when the editor is built, otherwise
     * straight to the field plus saveConfig.
     */
    public void setConnectionString(String connectionString) {
        if (form != null) {
            form.setComponentValue(CONNSTR_FIELD, connectionString);
        } else {
            this.connectionString = connectionString;
            saveConfig();
        }
    }

    public String getDriver() {
        return driver;
    }

    /**
     * Same routing as setPassword, through the driver text field when the editor is built.
     */
    public void setDriver(String driver) {
        if (form != null) {
            form.setComponentValue(DRIVER_FIELD, driver);
        } else {
            this.driver = driver;
            saveConfig();
        }
    }

    public String getQuery() {
        return query;
    }

    /**
     * Routes through the SQL text area when it exists, so its document listener stores and saves
     * the query.
     */
    public void setQuery(String query) {
        if (queryArea != null) {
            queryArea.setText(query);
        } else {
            this.query = query;
            saveConfig();
        }
    }

    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {


    }

    /**
     * Property expansions in the SQL are resolved once, with the context at prepare time, so the
     * text cannot change from row to row.
     */
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context) throws Exception {
        connection = JdbcUtils.initConnection(context, driver, connectionString, password,
                connectionPropertiesHolder.getJdbcConnectionProperties());

        String sql = PropertyExpander.expandProperties(context, query);
        // A stored procedure is prepared as a callable statement; otherwise an ordinary prepared
        // statement is used.
        statement = storedProcedure ? connection.prepareCall(sql) : connection.prepareStatement(sql);
    }

    /**
     * Binds the step's properties positionally: the n-th name in getPropertyNames fills
     * placeholder n. For example, names [id, name] with values 7 and Bob set parameter 1 to "7"
     * and parameter 2 to "Bob". Each value is bound as a string.
     */
    public boolean save(TestCaseRunner testRunner, TestCaseRunContext context, StringToStringMap properties) throws SQLException {
        // Clearing first keeps values from the previous row out of this execution.
        statement.clearParameters();
        String[] propertyNames = getDataSinkStep().getPropertyNames();
        for (int c = 0; c < propertyNames.length; c++) {
            // JDBC parameter indexes start at 1, hence c + 1.
            statement.setString(c + 1, properties.get(propertyNames[c]));
        }

        statement.execute();

        // Always reports success. A failed execution surfaces as the SQLException instead.
        return true;
    }

    @Override
    protected void populateTextFieldsForConnection() {
        // Does nothing before the editor is built, because the text fields do not exist yet.
        if ((databaseConnection != null) && (panel != null)) {
            driverTextField.setText(databaseConnection.getDriver());
            connStrTextField.setText(databaseConnection.getConnectionString());
            passField.setText(databaseConnection.getPassword());
        }
    }

    @Override
    protected void makeQueryWizard() {
        // Seeds the wizard with the current manual settings, the connection properties, the
        // stored-procedure flag and the live SQL text. The SQL area must therefore already exist.
        dbConnAndQueryWizard = new DBConnectionAndQueryWizard("Data Sink Insert query",
                getDataSinkStep(), getDataSinkStep().getModelItem(), driver, connectionString, password, connectionPropertiesHolder, storedProcedure, queryArea.getText(),
                false, null, false);
        // Changes are applied only when the wizard reports a configured result. Each setter then
        // stores and saves its value.
        if (dbConnAndQueryWizard.configureDrvConStrAndQuery()) {
            setDriver(dbConnAndQueryWizard.getDriver());
            setConnectionString(dbConnAndQueryWizard.getConnectionString());
            setPassword(dbConnAndQueryWizard.getPassword());
            setQuery(dbConnAndQueryWizard.getQuery());
            setConnectionProperties(dbConnAndQueryWizard.getConnectionProperties());
        }
    }

    @Override
    protected void setManualFieldButtonsState() {
        // The manual fields are editable only when no named connection is chosen, that is, when
        // the name is null or the "<None>" entry.
        boolean manualFieldEnabled = dbConnectionName == null || "<None>".equals(dbConnectionName);
        driverTextField.setEnabled(manualFieldEnabled);
        connStrTextField.setEnabled(manualFieldEnabled);
        passField.setEnabled(manualFieldEnabled);
        reconfigureManualConnectionButton.setEnabled(manualFieldEnabled);

    }

    public class DriverConnStringAndQueryWizardAction extends AbstractAction {
        public DriverConnStringAndQueryWizardAction() {
            putValue(Action.SMALL_ICON, SVGCollectionManager.getOrCreateImage("/options.svg", SVGIconState.DEFAULT));
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/options.svg", SVGIconState.HOVERED));
            putValue(Action.SHORT_DESCRIPTION, "Use a configuration wizard");
        }

        public void actionPerformed(ActionEvent event) {
            // The wizard is only offered when a driver and connection string are present;
            // otherwise an error message is shown instead.
            if (!JdbcUtils.missingConnSettings(driver, connectionString)) {
                doCreateStoredProcQuery();
            } else {
                UISupport.showErrorMessage(messages.get("JdbcDataSink.Editor.NoConnectionSettingsErrorMessage"));
            }
        }
    }

    public class TestConnectionAction extends AbstractAction {
        public TestConnectionAction() {
            SVGIconUtils.setStateImagesToAction(this, "/start.svg");
            putValue(Action.SHORT_DESCRIPTION, "Test the current Connection");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent event) {
            // Takes the database connection container from the test suite's parent project, which
            // must be a WsdlProjectPro or the cast fails.
            DefaultDatabaseConnectionContainer dataConnectionContainer = ((WsdlProjectPro) getTestCase().getTestSuite().getParent()).getDatabaseConnectionContainer();
            // Tests the manual settings and connection properties, not the named connection's
            // values.
            dataConnectionContainer.testDatabaseConnection(getDataSinkStep().getModelItem(),
                    driver, connectionString, password, connectionPropertiesHolder.getJdbcConnectionProperties());
        }
    }

    @Override
    public void release() {
        WsdlDataSinkTestStep currentStep = this.getDataSinkStep();

        // Removes every property of the step, which also removes the parameter list that
        // save(runner, context, properties) binds.
        for (String name : currentStep.getPropertyNames()) {
            currentStep.removeProperty(name);
        }
    }

    private class ConfigureConnectionPropertiesAction extends AbstractAction {

        public ConfigureConnectionPropertiesAction() {
            super("Configure");
            SVGIconUtils.setStateImagesToAction(this, "/options.svg");
            putValue(SHORT_DESCRIPTION, "Configures the selected Data Connection using a wizard");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            databaseConnectionWizard = new DatabaseConnectionWizard(getDataSinkStep().getModelItem(), getDriver(), getConnectionString(), getPassword());
            databaseConnectionWizard.configure();

            // The query is captured before the connection setters run and is then written back, so
            // the text is unchanged when the confirm dialogs appear.
            String oldQuery = query;
            setDriver(databaseConnectionWizard.getDriver());
            setConnectionString(databaseConnectionWizard.getConnectionString());
            setPassword(databaseConnectionWizard.getPassword());
            setQuery(oldQuery);

            // With no query yet, a new one is offered only if the wizard was not canceled. With an
            // existing query, an update is offered after the wizard in either case.
            if (StringUtils.isNullOrEmpty(oldQuery)) {
                if (!databaseConnectionWizard.isWizardCanceled() &&
                        UISupport.confirm(messages.get("JdbcDataSink.QueryWizard.Dialog.NewQueryMessage"),
                                messages.get("JdbcDataSink.QueryWizard.Dialog.Title"))) {
                    doCreateStoredProcQuery();
                }
            } else {
                if (UISupport.confirm(messages.get("JdbcDataSink.QueryWizard.Dialog.UpdateQueryMessage"),
                        messages.get("JdbcDataSink.QueryWizard.Dialog.Title"))) {
                    doCreateStoredProcQuery();
                }
            }
        }
    }
}
