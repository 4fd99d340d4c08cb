/*
 * Reads test data rows from a JDBC result set. The connection comes either from a named project
 * Data Connection, resolved against the active environment, or from a raw driver, connection
 * string and password. init registers a project listener that re-resolves the connection name
 * whenever the environment switches. getComponent lazily builds the Swing form, whose combo
 * listener and buttons update the inherited selection state (dbConnectionName, databaseConnection)
 * and persist it through saveConfig. At run time getDatabaseConnection opens the connection from
 * that state, and release unregisters the listeners and drops the panel so the next getComponent
 * rebuilds it.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.ResourceContainerListener;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JDBCConnectionDataSource extends DBDataSource implements MockDataSource {
	private final static MessageSupport messages = MessageSupport.getMessages(JDBCConnectionDataSource.class);
    private final static Logger log = LogManager.getLogger( JDBCConnectionDataSource.class );


    /**
     * Passed to the base constructor as this data source's type name.
     */
    public static final String TYPE = "Data Connection";

    private JButton queryBuilderWizardButton;
    /**
     * Package-private; its action listener copies the selection into storedProcedure and saves the
     * config before anything else happens.
     */
    JCheckBox isStoredProcedureCheckBox;
    private JButton testConnectionButton;
    private ProjectListener projectListener;
    private InternalDBConnectionContainerListener internalDBConnectionContainerListener;
    public JDBCConnectionDataSource() {
        super(TYPE, "Reads properties from a DataConnection ResultSet");
    }
    /**
     * While true, picking a real connection in the combo schedules the create-query prompt in
     * queryToCreateQuery.
     */
    protected boolean initialized = true;
    /**
     * Only removals are handled, and only when the removed resource is the same object as the
     * current databaseConnection (identity comparison). The combo is then rebuilt and every button
     * is re-evaluated against the new selection.
     */
    private final class InternalDBConnectionContainerListener implements
            ResourceContainerListener<DatabaseConnection> {
        @Override
        public void resourceUpdated(DatabaseConnection resource) {
        }
        @Override
        public void resourceRemoved(DatabaseConnection resource) {
            if(resource == databaseConnection) {
                repopulateDbConnectionCombo();
                // Evaluated after repopulating, so it reflects whatever name the rebuilt combo now
                // reports.
                reconfigureConnectionButton.setEnabled(!"<None>".equals(getDbConnectionName()));
                testConnectionButton.setEnabled(enableTestConnection());
                configureWizardButtonAction();
            }
        }
        @Override
        public void resourceAdded(DatabaseConnection resource) {
        }
    }

    /**
     * True only while the inherited resultSet field is non-null.
     */
    public boolean isLoaded() {
        if (resultSet != null) {
            return true;
        }
        return false;
    }
    @Override
    public void init(DataSourceConfig dataSourceConfig, DataSourceContainer dataSourceContainer) {
        super.init(dataSourceConfig, dataSourceContainer);
        dbConnContainer = getDatabaseConnectionContainer();
        if (projectListener != null)
            return;
        projectListener = new ProjectListenerAdapter() {
            // Without a panel, the environment part is stripped from the stored name and the newly
            // active environment is appended, so the same connection is looked up for the new
            // environment. For example, a name tagged with environment A becomes the same name
            // tagged with environment B.
            public void environmentSwitched(Environment environment) {
                WsdlProjectPro project = getProject();
                // without a panel, resolve the connection for the new environment directly
                if (panel == null) {
                    dbConnContainer = getDatabaseConnectionContainer();
                    activeEnvironmentName = project.getActiveEnvironmentName();
                    String selectedConn = DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName(dbConnectionName);
                    dbConnectionName = DefaultDatabaseConnectionContainer.createEnvironmentResourceName(selectedConn, activeEnvironmentName);
                    databaseConnection = dbConnContainer.getResourceByName(dbConnectionName);
                }
                repopulateDbConnectionCombo();
                // Before getComponent has run, the combo refresh is the last step, since there is
                // no button to update.
                if (reconfigureConnectionButton == null) return; // button not created yet
                if (environment.getProject() == null) {
                    reconfigureConnectionButton.setEnabled(true);
                } else {
                    // With a project, Reconfigure is enabled only when a connection is selected
                    // and the project is not in environment mode.
                    if (!"<None>".equals(getDbConnectionName())
                            && !((WsdlProjectPro) environment.getProject()).isEnvironmentMode()) {
                        reconfigureConnectionButton.setEnabled(true);
                    } else {
                        reconfigureConnectionButton.setEnabled(false);
                    }
                }
            }
        };
        WsdlProjectPro project = getProject();
        project.addProjectListener(projectListener);
    }
    @Override
    public JComponent getComponent() {
        if (panel == null) {
            panel = new JPanel(new BorderLayout());
            form = new ListStyleForm();
            form.addSpace(5);
            form.setDefaultTextFieldColumns(50);
            panelScrollPane = new CommonJScrollPane(form.getPanel());

            panel.add(panelScrollPane);
            // Hands the container listener, Configure action and combo listener to the inherited
            // connection section, which uses them for the connection combo.
            addConnectionSection(new InternalDBConnectionContainerListener(), new ConfigureDataConnectionAction(),
                    new DbConnectionComboItemListener());
            testConnectionButton = form
                    .appendButtonToRight(
                            messages.get("JDBCConnectionDataSource.TestConnection.Button.Name"),
                            messages.get("JDBCConnectionDataSource.TestConnection.Button.Description"));

            TestConnectionAction testConnectionAction = new TestConnectionAction();
            testConnectionButton.setAction(testConnectionAction);
            // The rollover and disabled icons come from the values SVGIconUtils stored on the
            // action.
            testConnectionButton.setRolloverIcon((ImageIcon) testConnectionAction
                    .getValue("rolloverIcon"));
            testConnectionButton
                    .setDisabledIcon((ImageIcon) testConnectionAction.getValue("disabledIcon"));

            // A placeholder selection ("<None>" or "<Create New>") leaves the test button
            // disabled.
            if (enableTestConnection()) {
                testConnectionButton.setEnabled(true);
            } else {
                testConnectionButton.setEnabled(false);
            }

            // The order of these appends is the top-to-bottom order of the fields on the form.
            addQueryArea();
            addFetchSizeTextField();
            isStoredProcedureCheckBox = form.appendCheckBox("Stored Procedure",
                    messages.get("JDBCConnectionDataSource.StoredProcedure.Description"),
                    storedProcedure);
            addStoreProcedureChangeListener();
            // This must run before configureWizardButtonAction at the end of getComponent, which
            // dereferences queryBuilderWizardButton.
            addWizardButtons();
            panel.setPreferredSize(new Dimension(300, 450));
        }
        configureWizardButtonAction();
        return panel;
    }

    private void addStoreProcedureChangeListener() {
        // The flag is stored and saved even if the user declines the reset. On confirmation, the
        // query text, the prepared properties and every container property are cleared, because a
        // query written for the other mode no longer fits.
        isStoredProcedureCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                storedProcedure = ((JCheckBox) e.getSource()).isSelected();
                saveConfig();

                if (UISupport.confirm(
                        messages.get("JDBCConnectionDataSource.ResetQuery.Question"),
                        messages.get("JDBCConnectionDataSource.ResetQuery.Description"))) {
                    queryArea.setText("");
                    getDataSourceContainer().setPreparedProperties(new StringToStringMap());
                    for (String name : getDataSourceContainer().getPropertyNames()) {
                            getDataSourceContainer().removeProperty(name);
                    }
                }
                configureWizardButtonAction();
            }
        });
    }

    /**
     * Returns false for the two combo placeholders and true for any other name, including one with
     * no matching resource.
     */
    protected boolean enableTestConnection() {
        if ("<None>".equals(getDbConnectionName()) || "<Create New>".equals(getDbConnectionName())) {
            return false;
        }
        return true;
    }

    /**
     * Truth table: "<None>" hides the button, a stored procedure hides it, and any other selection
     * shows it. It needs queryBuilderWizardButton, so it can only be called after getComponent has
     * built the form.
     */
    private void configureWizardButtonAction() {
        if (!"<None>".equals(getDbConnectionName())) {
            if (isStoredProcedure()) {
                queryBuilderWizardButton.setVisible(false);
            } else {
                queryBuilderWizardButton.setVisible(true);
            }
        } else {
            queryBuilderWizardButton.setVisible(false);
        }
    }

	@Override
	protected void load(XmlObjectConfigurationReader reader) {
        dbConnectionName = reader.readString("Connection", "");
        if (StringUtils.isNullOrEmpty(dbConnectionName)) {
            dbConnectionName = "<None>";
        }
		query = reader.readString("query", "");
        fetchSize = reader.readString("fetchSize", "");
		storedProcedure = reader.readBoolean("stored-procedure", false);
	}
	@Override
	protected void save(XmlObjectConfigurationBuilder builder) {
		builder.add("Connection", getDbConnectionName());
		builder.add("query", query);
        builder.add("fetchSize", fetchSizeToString());
		builder.add("stored-procedure", storedProcedure);
	}

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        List<PropertyExpansion> result = new ArrayList<>();
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer()
                .getModelItem(), this, "dbConnectionName"));
        result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer()
                .getModelItem(), this, "query"));
        return result.toArray(new PropertyExpansion[result.size()]);
    }

    @Override
    public void loadConfiguration(XmlObjectConfigurationReader reader) {
        load(reader);
    }

    @Override
    public void saveConfiguration(XmlObjectConfigurationBuilder builder) {
        save(builder);
    }
    @Override
    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context,
                        List<String> propertyNamesToLookForInQuery) throws SQLException, SoapUIException {
        super.prepare(testRunner, context, propertyNamesToLookForInQuery);
    }

    /**
     * Opens a connection from the selected Data Connection's driver, connection string, password
     * and JDBC properties. It expands them against the container's model item and reports the
     * outcome in a dialog. A SoapUIException message is shown as-is, while a SQLException is
     * formatted into the error template.
     */
    private class TestConnectionAction extends AbstractAction {
        public TestConnectionAction() {
            SVGIconUtils.setStateImagesToAction(this, "/start.svg");
            putValue(Action.SHORT_DESCRIPTION, messages.get(
                    "JDBCConnectionDataSource.TestConnection.Action.Description"));
            // Starts disabled; getComponent and the combo listener then set the button's enabled
            // state.
            setEnabled(false);
        }
        public void actionPerformed(ActionEvent arg0) {
            PropertyExpansionContext context = new DefaultPropertyExpansionContext(
                    getDataSourceContainer().getModelItem());
            try {
                JdbcUtils.initConnection(context, databaseConnection.getDriver(),
                        databaseConnection.getConnectionString(), databaseConnection.getPassword(),
                        databaseConnection.getJdbcConnectionProperties());
                UISupport.showInfoMessage(
                        messages.get("JDBCConnectionDataSource.TestConnection.Dialog.Info"));
            } catch (SoapUIException ex) {
                UISupport.showErrorMessage(ex.getMessage());
            } catch (SQLException ex) {
                UISupport.showErrorMessage(
                        String.format(messages
                                        .get("JDBCConnectionDataSource.NewConnection.Dialog.Error"),
                                ex.toString()));
            }
        }
    }


    /**
     * Opens the query builder on the existing query, with queryWasEmpty false.
     */
    public class BuildQueryWizardAction extends AbstractAction {
        public BuildQueryWizardAction() {
            super(messages.get("JDBCConnectionDataSource.Button.BuildQuery"));
            SVGIconUtils.setStateImagesToAction(this, "/options.svg");
            putValue(Action.SHORT_DESCRIPTION, "Build query");
        }
        public void actionPerformed(ActionEvent arg0) {
            doQueryBuilder(false);
        }
    }

    /**
     * Seeds the wizard with the current driver, connection string, password, properties,
     * stored-procedure flag, query text and prepared properties. The values are copied back into
     * the fields and text fields only when configureDrvConStrAndQuery returns true.
     */
    public class DriverConnStringAndQueryWizardAction extends AbstractAction {
        public DriverConnStringAndQueryWizardAction() {
            SVGIconUtils.setStateImagesToAction(this, "/options.svg");
            putValue(Action.SHORT_DESCRIPTION, "Use a configuration wizard");
        }

        public void actionPerformed(ActionEvent arg0) {
            dbConnAndQueryWizard = new DBConnectionAndQueryWizard("Data Source Select query", null,
                    getDataSourceContainer().getModelItem(), getDriver(), getConnectionString(), getPassword(),
                    getConnectionProperties(),
                    isStoredProcedure(), queryArea.getText(), false, getDataSourceContainer()
                    .getPreparedProperties(), false);
            setFetchSizeQueryWizard();
            if (dbConnAndQueryWizard.configureDrvConStrAndQuery()) {
                setDriver(dbConnAndQueryWizard.getDriver());
                driverTextField.setText(dbConnAndQueryWizard.getDriver());
                setConnectionString(dbConnAndQueryWizard.getConnectionString());
                connStrTextField.setText(dbConnAndQueryWizard.getConnectionString());
                setPassword(dbConnAndQueryWizard.getPassword());
                passField.setText(dbConnAndQueryWizard.getPassword());
                setQuery(dbConnAndQueryWizard.getQuery());
                getDataSourceContainer().setPreparedProperties(
                        dbConnAndQueryWizard.getPreparedProperties());
                setConnectionProperties(dbConnAndQueryWizard.getConnectionProperties());
            }
            // Runs whether or not the wizard was confirmed, so the stored-procedure state always
            // follows the wizard, and the config is saved either way.
            isStoredProcedureCheckBox.setSelected(dbConnAndQueryWizard.isStoredProcedure());
            storedProcedure = dbConnAndQueryWizard.isStoredProcedure();
            saveConfig();

            // Released and cleared so each action invocation builds a fresh wizard.
            dbConnAndQueryWizard.release();
            dbConnAndQueryWizard = null;
        }
    }

    /**
     * Starts disabled. When run, it hands the current databaseConnection to the container's own
     * configuration wizard.
     */
    private class ConfigureDataConnectionAction extends AbstractAction {
        public ConfigureDataConnectionAction() {
            super("Configure");
            SVGIconUtils.setStateImagesToAction(this, "/options.svg");
            putValue(Action.SHORT_DESCRIPTION,
                    "Configures the selected Data Connection using a wizard");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            dbConnContainer.configureResource(databaseConnection);
        }
    }

    /**
     * The prompt is skipped for stored procedures. Confirming opens the builder with queryWasEmpty
     * true.
     */
    private void queryToCreateQuery() {
        if (!isStoredProcedure()) {
            boolean isQuestionConfirmed = UISupport.confirm(
                    messages.get("JDBCConnectionDataSource.NewConnection.Dialog.Description"),
                    messages.get("JDBCConnectionDataSource.NewConnection.Dialog.Title"));
            if (isQuestionConfirmed) {
                // user confirms
                doQueryBuilder(true);
            }
        }
    }
    /**
     * Uses a freshly fetched container for the selected connection name. After
     * configureBuilderQuery returns, the wizard's query and prepared properties overwrite this
     * data source's values unconditionally.
     */
    private void doQueryBuilder(final boolean queryWasEmpty) {
        final DefaultDatabaseConnectionContainer wizardDbConnContainer = getDatabaseConnectionContainer();


        dbConnAndQueryWizard = new DBConnectionAndQueryWizard(wizardDbConnContainer,
                "Data Source Select query", getDataSourceContainer()
                .getTestPropertyHolder(), getDataSourceContainer().getModelItem(),
                getDbConnectionName(),
                isStoredProcedure(), queryArea.getText(), queryWasEmpty, getDataSourceContainer()
                .getPreparedProperties(), false);
        setFetchSizeQueryWizard();
        dbConnAndQueryWizard.configureBuilderQuery();
        setQuery(dbConnAndQueryWizard.getQuery());
        getDataSourceContainer().setPreparedProperties(dbConnAndQueryWizard.getPreparedProperties());

        dbConnAndQueryWizard.release();
        dbConnAndQueryWizard = null;
    }

    /**
     * Reports no external dependencies.
     */
    @Override
    public void addExternalDependency(List<ExternalDependency> dependencies) {
    }
    @Override
    public void release() {
        super.release();
        dbConnContainer.removeResourceContainerListener(internalDBConnectionContainerListener);
        if (projectListener != null) {
            getProject().removeProjectListener(projectListener);
        }
        panel = null;
    }
    /**
     * Opens the JDBC connection for this data source, either from the selected
     * Data Connection or from the driver and connection string
     *
     * @param context       property expansion context
     * @throws SoapUIException
     * @throws SQLException
     */
    @Override
    protected void getDatabaseConnection(PropertyExpansionContext context)
            throws SoapUIException, SQLException {
        // Any non-empty name other than "<None>" takes the Data Connection path. That name is
        // then looked up as a resource, and the method throws if no resource has that name.
        if (!StringUtils.isNullOrEmpty(dbConnectionName) && !"<None>".equals(dbConnectionName)) {
            // Without a panel, the container is re-fetched on every call so UI-less runs see the
            // current environment's connections. With a panel, the cached container is reused
            // unless it is null.
            if (panel == null || dbConnContainer == null) {
                dbConnContainer = getDatabaseConnectionContainer();
            }

            // getting listed Database Connection
            databaseConnection = dbConnContainer
                    .getResourceByName(dbConnectionName);
            if (databaseConnection == null) {
                throw new SoapUIException(String.format(
                        messages.get("JDBCConnectionDataSource.Error.NotFoundDatabase"), dbConnectionName));
            }
            // The opened connection is kept in the inherited connection field for later query
            // execution.
            connection = JdbcUtils.initConnection(context, databaseConnection.getDriver(),
                    databaseConnection.getConnectionString(), databaseConnection.getPassword(),
                    databaseConnection.getJdbcConnectionProperties());
        } else {
            // This branch is reached only when dbConnectionName is null, empty or "<None>". Connection
            // properties are passed as null when no holder is set.
            connection = JdbcUtils.initConnection(context, driver, connectionString, password,
                    connectionPropertiesHolder == null ? null : connectionPropertiesHolder.getJdbcConnectionProperties());
        }
        // Each successful open starts from an empty lastResult map.
        lastResult = new StringToStringMap();
    }

    /**
     * The button is added to the form here, but its visibility is left to
     * configureWizardButtonAction.
     */
    private void addWizardButtons() {
        queryBuilderWizardButton = ButtonFactory.createWhiteButton();
        BuildQueryWizardAction buildQueryWizardAction = new BuildQueryWizardAction();
        queryBuilderWizardButton.setAction(buildQueryWizardAction);
        queryBuilderWizardButton.setRolloverIcon((ImageIcon) buildQueryWizardAction.getValue("rolloverIcon"));
        queryBuilderWizardButton.setDisabledIcon((ImageIcon) buildQueryWizardAction.getValue("disabledIcon"));
        form.addPushedRightComponent(queryBuilderWizardButton);
    }

    private class DbConnectionComboItemListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent itemEvent) {
            // Events fired while the combo is being repopulated, and the deselect half of each
            // selection change, are ignored, so each user choice is handled exactly once.
            if (isRepopulating || itemEvent.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }

            // The combo value carries an environment part; only the bare connection name is kept.
            dbConnectionName = DefaultDatabaseConnectionContainer
                    .removeEnvironmentFromResourceName(form.getComponentValue("Connection"));
            if ("<Create New>".equals(getDbConnectionName())) {
                // Deferred with invokeLater so the creation dialog opens after the combo event has
                // finished.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        createNewConnection();
                    }
                });
            } else if (!"<None>".equals(getDbConnectionName())) {
                // The lookup result can be null if the name has no resource; the selection is
                // marked as a project connection regardless.
                databaseConnection = dbConnContainer.getResourceByName(getDbConnectionName());
                isProjectDbConnectionSelected = true;
                if (initialized) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            queryToCreateQuery();
                        }
                    });
                }
            } else {
                isProjectDbConnectionSelected = false;
            }

            // Re-evaluated after the name changes, using the same placeholder rules as
            // getComponent.
            if (enableTestConnection()) {
                testConnectionButton.setEnabled(true);
            } else {
                testConnectionButton.setEnabled(false);
            }
            configureWizardButtonAction();
            // Saved only after the name, connection and button states have all been updated.
            saveConfig();
            // Reconfigure is enabled only for a real project connection while the owning project
            // is not in environment mode.
            reconfigureConnectionButton.setEnabled(isProjectDbConnectionSelected && !((WsdlProjectPro)
                    ModelSupport.getModelItemProject(getDataSourceContainer().getModelItem())).isEnvironmentMode());
        }
    }
}
