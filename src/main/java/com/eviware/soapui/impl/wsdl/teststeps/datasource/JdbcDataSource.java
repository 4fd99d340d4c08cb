/*
 * Reads test-step properties from a JDBC result set and builds the Swing form that configures it.
 * The user either picks a project-level database connection from a combo or types a driver,
 * connection string and password by hand, and then edits a query, fetch size and stored-procedure
 * flag. Every edit is copied into inherited fields and saved with saveConfig, and load and save
 * map those fields to configuration keys. A project listener registered once in init re-resolves
 * the selected connection when the environment switches, and a container listener refreshes the
 * fields when that connection is updated or removed. getComponent must run before the button and
 * field helpers, because they use components it creates.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionWizard;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.ResourceContainerListener;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.ProjectListener;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionUtils;
import com.eviware.soapui.model.support.ProjectListenerAdapter;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ListStyleForm;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The state used throughout (driver, connectionString, password, query, dbConnectionName,
 * databaseConnection, form, queryArea, panel) is inherited; this class adds the JDBC-specific
 * form, the persistence keys and the wizard wiring.
 */
public class JdbcDataSource extends DBDataSource implements MockDataSource {
   /**
    * Passed to the superclass constructor together with the human-readable description.
    */
   public final static String TYPE = "JDBC";

   /**
    * An instance is handed to addConnectionSection when the panel is built, so these callbacks
    * follow changes in the project's connection container.
    */
   private final class InternalDBConnectionContainerListener implements ResourceContainerListener<DatabaseConnection> {
      @Override
      public void resourceUpdated(DatabaseConnection connection) {
         // The selected name may carry an environment part, so it is stripped before being
         // compared with the updated connection's name; only an update to the currently selected
         // connection rewrites the text fields.
         final String selectedWithoutEnv = DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName(JdbcDataSource.this.getDbConnectionName());
         if (StringUtils.sameString(connection.getName(), selectedWithoutEnv)) {
            populateTextFieldsForConnection();
         }
      }

      @Override
      public void resourceRemoved(DatabaseConnection connection) {
         // Identity comparison: only removal of the exact connection object held here rebuilds the
         // combo and recomputes the buttons. The reconfigure button stays disabled while "<None>"
         // is selected.
         if (connection == JdbcDataSource.this.databaseConnection) {
            repopulateDbConnectionCombo();
            reconfigureConnectionButton.setEnabled(!"<None>".equals(getDbConnectionName()));
            testConnectionButton.setEnabled(canEnableTestButton());
            setManualFieldButton();
            configureWizardButtonAction();
         }
      }

      @Override
      public void resourceAdded(DatabaseConnection connection) {
      }
   }

   public static final MessageSupport messages = MessageSupport.getMessages(JdbcDataSource.class);
   private static final Logger log = LogManager.getLogger(JdbcDataSource.class);
   protected JTextField driverTextField;
   protected JTextField connStrTextField;
   protected JPasswordField passField;
   /**
    * When true, picking a project connection in the combo is followed by an offer to rebuild the
    * query; nothing in this class changes it.
    */
   protected boolean initialized = true;
   /**
    * Created in getComponent; its action listener may clear the query and the container
    * properties.
    */
   JCheckBox isStoredProcedureCheckBox;
   private JButton queryBuilderWizardButton;
   private JButton queryManualWizardButton;
   private JButton testConnectionButton;
   private JButton reconfigureManualConnectionButton;
   /**
    * Non-null once init has registered it, which makes later init calls skip registration; release
    * unregisters it.
    */
   private ProjectListener projectListener;
   private InternalDBConnectionContainerListener internalDBConnectionContainerListener;

   public JdbcDataSource() {
      super(TYPE, "Reads properties from a JDBC ResultSet");
   }

   @Override
   public boolean isLoaded() {
      // Reports loaded whenever the inherited resultSet is non-null.
      if (resultSet != null) {
         return true;
      }

      return false;
   }

   @Override
   public void prepare(TestCaseRunner testCaseRunner, TestCaseRunContext testCaseRunContext, List<String> assertionErrors) throws SQLException, SoapUIException {
      super.prepare(testCaseRunner, testCaseRunContext, assertionErrors);
   }

   @Override
   public void init(DataSourceConfig config, DataSourceContainer container) {
      super.init(config, container);

      // The container is looked up again on every init, even when the listener is already
      // registered and the method returns early.
      dbConnContainer = getDatabaseConnectionContainer();
      if (projectListener != null) {
         return;
      }

      projectListener = new ProjectListenerAdapter() {
         public void environmentSwitched(Environment environment) {
            // Without a panel, the connection is resolved directly: the selected base name is kept
            // but rebuilt with the newly active environment name and looked up again in the
            // container.
            if (panel == null) {
               dbConnContainer = getDatabaseConnectionContainer();
               final WsdlProjectPro project = getProject();
               activeEnvironmentName = project.getActiveEnvironmentName();

               String selectedConn = DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName(dbConnectionName);
               dbConnectionName = DefaultDatabaseConnectionContainer.createEnvironmentResourceName(selectedConn, activeEnvironmentName);
               databaseConnection = dbConnContainer.getResourceByName(dbConnectionName);
            }
            // Repopulating the combo and copying the connection values run whether or not the
            // panel exists; the reconfigure button is only touched once getComponent has created
            // it.
            repopulateDbConnectionCombo();
            if (reconfigureConnectionButton != null) {
               reconfigureConnectionButton.setEnabled(environment.getProject() == null || isConnectionGetName((WsdlProjectPro) environment.getProject()));
            }
            setConnectionProperties();
         }
      };
      WsdlProjectPro project = getProject();
      project.addProjectListener(projectListener);

   }

   @Override
   public JComponent getComponent() {
      // Built once per panel; release sets panel to null so the next call rebuilds it. Order
      // matters: addManualConnection and addTestConnectionButton create what setManualFieldButton
      // uses, and addWizardButtons must precede configureWizardButtonAction below.
      if (this.panel == null) {
         this.panel = new JPanel(new BorderLayout());
         form = new ListStyleForm();
         form.addSpace(5);
         form.setDefaultTextFieldColumns(50);
         this.panelScrollPane = new CommonJScrollPane(form.getPanel());
         this.panel.add(this.panelScrollPane);
         addConnectionSection(new InternalDBConnectionContainerListener(), new ConfigureDataConnectionAction(), new DbConnectionComboItemListener());
         addManualConnection();
         addTestConnectionButton();
         setManualFieldButton();
         addQueryArea();
         // Overwrites the manual values with those of the selected project connection, if any.
         setConnectionProperties();
         addFetchSizeTextField();
         isStoredProcedureCheckBox = form.appendCheckBox("Stored Procedure", messages.get("JdbcDataSource.Dialog.Basic.IsStoredProcedure"), storedProcedure);
         addStoreProcedureChangeListener();
         addWizardButtons();
         this.panel.setPreferredSize(new Dimension(300, 450));
      }

      // Font and wizard-button visibility are refreshed on every call, not only when the panel is
      // first built.
      queryArea.setFont(UISupport.getEditorFont());
      configureWizardButtonAction();
      return this.panel;
   }

   /**
    * Copies driver, connection string and password from the selected project connection through
    * the setters; does nothing when no project connection is resolved.
    */
   private void setConnectionProperties() {
      if (databaseConnection == null) {
         return;
      }
      String driver = databaseConnection.getDriver();
      String connection = databaseConnection.getConnectionString();
      String password = databaseConnection.getPassword();

      setDriver(driver);
      setConnectionString(connection);
      setPassword(password);
   }

   /**
    * Requires a resolved connection and a built form, as nothing is checked here. Each setText
    * changes a field's document, so the listeners installed in addManualConnection also run and
    * save the values.
    */
   private void populateTextFieldsForConnection() {
      driverTextField.setText(databaseConnection.getDriver());
      connStrTextField.setText(databaseConnection.getConnectionString());
      passField.setText(databaseConnection.getPassword());
   }


   /**
    * The initial setText calls come before each listener is added, so loading values neither saves
    * nor touches testConnectionButton, which getComponent only creates after this method returns.
    */
   private void addManualConnection() {
      driverTextField = form.appendTextField("Driver", messages.get("JdbcDataSource.Dialog.Basic.Driver.Description"));
      driverTextField.setText(driver);
      PropertyExpansionUI.addGetDataMenuItem(driverTextField, getDataSourceContainer().getModelItem());
      driverTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
         @Override
         public void update(Document document) {
            // Reads the value back from the form by its label, stores it, saves at once and
            // re-evaluates whether the test button can be enabled.
            driver = form.getComponentValue("Driver");
            saveConfig();
            testConnectionButton.setEnabled(canEnableTestButton());
         }
      });

      connStrTextField = form.appendTextField("Connection String", messages.get("JdbcDataSource.Dialog.Basic.ConnectionString.Description"));
      connStrTextField.setText(connectionString);
      PropertyExpansionUI.addGetDataMenuItem(connStrTextField, getDataSourceContainer().getModelItem());
      connStrTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
         @Override
         public void update(Document document) {
            connectionString = form.getComponentValue("Connection String");
            saveConfig();
            testConnectionButton.setEnabled(canEnableTestButton());
         }
      });

      passField = form.appendPasswordField("Password", messages.get("JdbcDataSource.Dialog.Basic.Password.Descriptions"));
      passField.setText(password);
      passField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
         @Override
         public void update(Document document) {
            password = form.getComponentValue("Password");
            saveConfig();
            testConnectionButton.setEnabled(canEnableTestButton());
         }
      });

      // Rollover and disabled icons come from the values SVGIconUtils put into the action.
      reconfigureManualConnectionButton = ButtonFactory.createWhiteButton();
      ConfigureConnectionPropertiesAction configureConnectionPropertiesAction = new ConfigureConnectionPropertiesAction();
      reconfigureManualConnectionButton.setAction(configureConnectionPropertiesAction);
      reconfigureManualConnectionButton.setRolloverIcon((ImageIcon) configureConnectionPropertiesAction.getValue("rolloverIcon"));
      reconfigureManualConnectionButton.setDisabledIcon((ImageIcon) configureConnectionPropertiesAction.getValue("disabledIcon"));
      form.addPushedRightComponent(reconfigureManualConnectionButton);
      reconfigureManualConnectionButton.setVisible(true);
      // setManualFieldButton, called later in getComponent, overrides this from the current
      // selection.
      reconfigureManualConnectionButton.setEnabled(true);
      form.appendSeparator();
   }


   private void addTestConnectionButton() {
      testConnectionButton = form.appendButtonToRight(messages.get("JdbcDataSource.Dialog.Basic.TestConnectionButton"), messages.get("JdbcDataSource.Dialog.Basic.TestConnectionButton.Tooltip"));
      testConnectionButton.setAction(new TestConnectionAction());
      // A named project connection enables the button outright; otherwise it depends on the manual
      // fields being complete.
      if (canTestConnection()) {
         testConnectionButton.setEnabled(true);
      } else {
         testConnectionButton.setEnabled(canEnableTestButton());
      }
   }


   private void addWizardButtons() {
      queryBuilderWizardButton = ButtonFactory.createWhiteButton();
      BuildQueryWizardAction buildQueryWizardAction = new BuildQueryWizardAction();
      queryBuilderWizardButton.setAction(buildQueryWizardAction);
      queryBuilderWizardButton.setRolloverIcon((ImageIcon)buildQueryWizardAction.getValue("rolloverIcon"));
      queryBuilderWizardButton.setDisabledIcon((ImageIcon)buildQueryWizardAction.getValue("disabledIcon"));
      // Both wizard buttons are added, and configureWizardButtonAction decides which one is
      // visible.
      form.addPushedRightComponent(queryBuilderWizardButton);

      queryManualWizardButton = ButtonFactory.createWhiteButton();
      DriverManualConnStringAndQueryWizardAction driverManualConnStringAndQueryWizardAction = new DriverManualConnStringAndQueryWizardAction();
      queryManualWizardButton.setAction(driverManualConnStringAndQueryWizardAction);
      queryManualWizardButton.setRolloverIcon((ImageIcon)driverManualConnStringAndQueryWizardAction.getValue("rolloverIcon"));
      queryManualWizardButton.setDisabledIcon((ImageIcon)driverManualConnStringAndQueryWizardAction.getValue("disabledIcon"));
      form.addPushedRightComponent(queryManualWizardButton);
   }

   /**
    * The manual fields and their configure button are editable only when no project connection is
    * chosen (null or "<None>"); a chosen connection locks them because they then mirror that
    * connection.
    */
   private void setManualFieldButton() {
      String dbConnectionName = getDbConnectionName();
      if ("<None>".equals(dbConnectionName) || dbConnectionName == null) {
         driverTextField.setEnabled(true);
         connStrTextField.setEnabled(true);
         passField.setEnabled(true);
         reconfigureManualConnectionButton.setEnabled(true);
      } else {
         driverTextField.setEnabled(false);
         connStrTextField.setEnabled(false);
         passField.setEnabled(false);
         reconfigureManualConnectionButton.setEnabled(false);
      }
   }

   @Override
   public void release() {
      super.release();
      // Besides removing listeners, clearing panel forces getComponent to build a new form next
      // time.
      dbConnContainer.removeResourceContainerListener(internalDBConnectionContainerListener);
      if (projectListener != null) {
         getProject().removeProjectListener(projectListener);
      }
      this.panel = null;
   }

   /**
    * Needs a driver and a connection string with content, and a non-empty password only when
    * DatabaseConnection.isNeededPassword says the connection string requires one. Example: driver
    * and connection string filled, password empty, gives true only if no password is needed.
    */
   private boolean canEnableTestButton() {
      if (StringUtils.hasContent(driver) && StringUtils.hasContent(connectionString) && (!DatabaseConnection.isNeededPassword(connectionString) || !StringUtils.isNullOrEmpty(password))) {
         return true;
      }
      return false;
   }

   private void addStoreProcedureChangeListener() {
      isStoredProcedureCheckBox.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            // The new flag is saved before the prompt. Confirming clears the query text, resets
            // the prepared properties to an empty map and removes each property name the container
            // reports. Declining keeps them. Wizard visibility is refreshed either way.
            storedProcedure = ((JCheckBox) e.getSource()).isSelected();
            saveConfig();
            if (UISupport.confirm(messages.get("JdbcDataSource.Dialog.Basic.EmptySqlAndProperties"), messages.get("JdbcDataSource.Dialog.Basic.RestQueryAndProperties"))) {
               queryArea.setText("");
               getDataSourceContainer().setPreparedProperties(new StringToStringMap());
               String[] pp = getDataSourceContainer().getPropertyNames();
               for (String name : pp) {
                  getDataSourceContainer().removeProperty(name);
               }
            }
            configureWizardButtonAction();
         }
      });
   }

   /**
    * True for any selection except the two sentinel entries of the combo.
    */
   protected boolean canTestConnection() {
      return !"<None>".equals(getDbConnectionName()) && !"<Create New>".equals(getDbConnectionName());
   }


   /**
    * Opens the container's configure dialog for the selected project connection and then copies
    * the result into the text fields. It is passed to addConnectionSection and starts disabled.
    */
   private class ConfigureDataConnectionAction extends AbstractAction {//Configure db connection props

      public ConfigureDataConnectionAction() {
         super("Configure");
         SVGIconUtils.setStateImagesToAction(this, "/options.svg");
         putValue(SHORT_DESCRIPTION, messages.get("JdbcDataSource.Dialog.Basic.ConfigureWizardConnection"));
         setEnabled(false);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         try {
            dbConnContainer.configureResource(databaseConnection);
            populateTextFieldsForConnection();
         } catch (NullPointerException e1) {
            UISupport.showInfoMessage(messages.get("JdbcDataSource.Dialog.Basic.CantGetConnectionProperty"));
         }
      }
   }


   /**
    * Runs the connection wizard seeded with the current manual values and connection properties; a
    * cancelled wizard leaves everything unchanged.
    */
   private class ConfigureConnectionPropertiesAction extends AbstractAction {  //Configure db connection props for manual configuration

      public ConfigureConnectionPropertiesAction() {
         super("Configure");
         SVGIconUtils.setStateImagesToAction(this, "/options.svg");
         putValue(SHORT_DESCRIPTION, messages.get("JdbcDataSource.Dialog.Basic.ConfigureWizardConnection"));
         setEnabled(false);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         DatabaseConnectionWizard databaseConnectionWizard = new DatabaseConnectionWizard(getDataSourceContainer().getModelItem(), getDriver(), getConnectionString(),  getPassword(), getConnectionProperties());
         databaseConnectionWizard.configure();
         if (databaseConnectionWizard.isWizardCanceled()) {
            return;
         }
         // The query is captured before the setters and reapplied after them, so the query in
         // effect afterwards is the one from before the wizard.
         String oldQuery = query;
         setDriver(databaseConnectionWizard.getDriver());
         setConnectionString(databaseConnectionWizard.getConnectionString());
         setPassword(databaseConnectionWizard.getPassword());
         setQuery(oldQuery);
         // With no previous query the user may build one from an empty start; otherwise the user
         // may reconfigure the existing query with the new connection values.
         if (StringUtils.isNullOrEmpty(oldQuery)) {
            if (UISupport.confirm(messages.get("JdbcDataSource.Dialog.Basic.BuildQuery"), messages.get("JdbcDataSource.Dialog.Basic.NewConnectionProperties"))) {
               doConfigureQuery(true);
            }
         } else if (UISupport.confirm(messages.get("JdbcDataSource.Dialog.Basic.PropertiesChanged"), messages.get("JdbcDataSource.Dialog.Basic.NewConnectionProperties"))) {//oldQuery not empty
            doConfigureQuery(false);
         }
      }

   }

   /**
    * Tests whichever connection is active. Values are resolved through a property-expansion
    * context built from the model item.
    */
   private class TestConnectionAction extends AbstractAction {

      public TestConnectionAction() {
         SVGIconUtils.setStateImagesToAction(this, "/start.svg");
         putValue(SHORT_DESCRIPTION, messages.get("JdbcDataSource.Dialog.Basic.TestConnection"));
         setEnabled(false);
      }

      @Override
      public void actionPerformed(ActionEvent arg0) {
         PropertyExpansionContext context = new DefaultPropertyExpansionContext(getDataSourceContainer().getModelItem());
         try {
            // A project connection is opened with its own driver, string, password and JDBC
            // properties, and success is reported here. Manual values go to the container's
            // testDatabaseConnection, with null properties when no holder exists.
            if (isProjectDbConnectionSelected) {
               JdbcUtils.initConnection(context, databaseConnection.getDriver(), databaseConnection.getConnectionString(), databaseConnection.getPassword(), databaseConnection.getJdbcConnectionProperties());
               UISupport.showInfoMessage(messages.get("JdbcDataSource.Dialog.Basic.ConnectionSuccessfullyTested"));
            } else {
               DefaultDatabaseConnectionContainer dataConnectionContainer = (DefaultDatabaseConnectionContainer) getDataSourceContainer().getDatabaseConnectionContainer();
               dataConnectionContainer.testDatabaseConnection(getDataSourceContainer().getModelItem(), driver, connectionString, password, connectionPropertiesHolder == null ? null : connectionPropertiesHolder.getJdbcConnectionProperties());
            }
         } catch (SoapUIException e) {
            // A SoapUIException shows its own message; a SQLException is prefixed with a fixed
            // text.
            UISupport.showErrorMessage(e.getMessage());
         } catch (SQLException e) {
            UISupport.showErrorMessage(messages.get("JdbcDataSource.Dialog.Basic.CantGetConnectionProperty") + " " + e.toString());
         }
      }
   }

   @Override
   protected void load(XmlObjectConfigurationReader reader) {
      // Keys mirror save; missing keys fall back to empty strings or false. An empty Connection
      // entry becomes null, which means no project connection.
      driver = reader.readString("driver", "");
      connectionString = reader.readString("connstr", "");
      password = reader.readString("pass", "");
      dbConnectionName = StringUtils.nullIfEmtpy(reader.readString("Connection", ""));
      query = reader.readString("query", "");
      fetchSize = reader.readString("fetchSize", "");
      storedProcedure = reader.readBoolean("stored-procedure", false);
   }

   @Override
   protected void save(XmlObjectConfigurationBuilder builder) {
      builder.add("driver", driver);
      builder.add("connstr", connectionString);
      builder.add("pass", password);
      // The connection is written through getDbConnectionName rather than the raw field, and the
      // fetch size through fetchSizeToString.
      builder.add("Connection", getDbConnectionName());
      builder.add("query", query);
      builder.add("fetchSize", fetchSizeToString());
      builder.add("stored-procedure", storedProcedure);
   }

   @Override
   public PropertyExpansion[] getPropertyExpansions() {
      // Collects expansions from five named properties; fetchSize and the stored-procedure flag
      // are not scanned.
      List<PropertyExpansion> result = new ArrayList<PropertyExpansion>();
      result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this, "driver"));
      result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this, "connectionString"));
      result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this, "password"));
      result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this, "dbConnectionName"));
      result.addAll(PropertyExpansionUtils.extractPropertyExpansions(getDataSourceContainer().getModelItem(), this, "query"));
      return result.toArray(new PropertyExpansion[result.size()]);
   }

   @Override
   public void loadConfiguration(XmlObjectConfigurationReader reader) {
      // Both configuration entry points delegate to the same key mapping as load and save.
      load(reader);
   }

   @Override
   public void saveConfiguration(XmlObjectConfigurationBuilder builder) {
      save(builder);
   }

   /**
    * Run after a project connection is picked. For plain queries the user may rebuild the query
    * with the builder starting empty; a stored procedure skips the prompt.
    */
   private void queryToCreateQuery() {
      if (!isStoredProcedure()) {
         if (UISupport.confirm(messages.get("JdbcDataSource.Dialog.Basic.PropertiesChanged"), messages.get("JdbcDataSource.Dialog.Basic.NewConnectionProperties"))) {
            doQueryBuilder(true);
         }
      }
   }

   /**
    * The builder works on the project connection container and the selected name, seeded with the
    * current query text and prepared properties. Its query and prepared properties are copied back
    * after configureBuilderQuery with no success check, and then the wizard is released and the
    * field cleared.
    */
   private void doQueryBuilder(boolean emptyQuery) {
      DefaultDatabaseConnectionContainer wizardDbConnContainer = getDatabaseConnectionContainer();
      dbConnAndQueryWizard = new DBConnectionAndQueryWizard(wizardDbConnContainer, "Data Source Select query", getDataSourceContainer().getTestPropertyHolder(), getDataSourceContainer().getModelItem(),
              getDbConnectionName(), isStoredProcedure(), queryArea.getText(), emptyQuery, getDataSourceContainer().getPreparedProperties(), false);
      // Called between construction and configuration.
      setFetchSizeQueryWizard();
      dbConnAndQueryWizard.configureBuilderQuery();
      setQuery(dbConnAndQueryWizard.getQuery());
      getDataSourceContainer().setPreparedProperties(dbConnAndQueryWizard.getPreparedProperties());
      dbConnAndQueryWizard.release();
      dbConnAndQueryWizard = null;
   }

   /**
    * Variant for manual values. Driver, connection string, password, query and connection
    * properties are copied back only when configureDrvConStrAndQuery returns true. Prepared
    * properties and the stored-procedure flag are taken from the wizard in every case and then
    * saved.
    */
   private void doConfigureQuery(boolean emptyQuery) {
      dbConnAndQueryWizard = new DBConnectionAndQueryWizard("Data Source Select query", getDataSourceContainer().getTestPropertyHolder(), getDataSourceContainer().getModelItem(), driver,
              connectionString, password, connectionPropertiesHolder, storedProcedure, queryArea.getText(), emptyQuery, getDataSourceContainer().getPreparedProperties(), false);
      setFetchSizeQueryWizard();
      if (dbConnAndQueryWizard.configureDrvConStrAndQuery()) {
         setDriver(dbConnAndQueryWizard.getDriver());
         setConnectionString(dbConnAndQueryWizard.getConnectionString());
         setPassword(dbConnAndQueryWizard.getPassword());
         setQuery(dbConnAndQueryWizard.getQuery());
         setConnectionProperties(dbConnAndQueryWizard.getConnectionProperties());
      }
      getDataSourceContainer().setPreparedProperties(dbConnAndQueryWizard.getPreparedProperties());
      // Setting the check box from code fires no ActionListener, so the clear-query prompt is not
      // shown; the flag is copied into storedProcedure explicitly on the next line.
      isStoredProcedureCheckBox.setSelected(dbConnAndQueryWizard.isStoredProcedure());
      storedProcedure = dbConnAndQueryWizard.isStoredProcedure();
      saveConfig();
      configureWizardButtonAction();
      dbConnAndQueryWizard.release();
      dbConnAndQueryWizard = null;
   }

   @Override
   public void addExternalDependency(List<ExternalDependency> externalDependencies) {
   }

   private class DbConnectionComboItemListener implements ItemListener {

      @Override
      public void itemStateChanged(ItemEvent arg0) {
         // Ignores events during repopulation and deselection events, so each choice is handled
         // once, on its SELECTED event.
         if (isRepopulating || arg0.getStateChange() == ItemEvent.DESELECTED) {
            return;
         }
         // The stored name drops the environment part of the combo value.
         dbConnectionName = DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName(form.getComponentValue("Connection"));
         String dbConnName = getDbConnectionName();

         if ("<Create New>".equals(dbConnName)) {
            // The creation dialog is deferred so it runs after this combo event has finished.
            SwingUtilities.invokeLater(new Runnable() {
               @Override
               public void run() {
                  createNewConnection();
               }
            });

         } else if (!"<None>".equals(dbConnName)) {
            // A project connection is resolved by name and mirrored into the fields. When
            // initialized is set, a deferred prompt offers to rebuild the query.
            databaseConnection = dbConnContainer.getResourceByName(dbConnName);
            populateTextFieldsForConnection();
            isProjectDbConnectionSelected = true;
            if (initialized) {
               SwingUtilities.invokeLater(new Runnable() {
                  @Override
                  public void run() {
                     queryToCreateQuery();
                  }
               });
            }

         } else {
            // "<None>" clears the name and the connection, returning to manual mode.
            dbConnectionName = null;
            databaseConnection = null;
            isProjectDbConnectionSelected = false;
         }
         // A project connection enables the test button. Otherwise it is disabled only when the
         // manual fields are incomplete and is left as it was when they are complete.
         if (canTestConnection()) {
            testConnectionButton.setEnabled(true);
         } else if (!canEnableTestButton()) {
            testConnectionButton.setEnabled(false);
         }
         setManualFieldButton();
         configureWizardButtonAction();
         saveConfig();
         // Reconfiguring is allowed only for a project connection outside environment mode.
         reconfigureConnectionButton.setEnabled(isProjectDbConnectionSelected && !getProject().isEnvironmentMode());
      }
   }


   /**
    * Opens the query builder on the selected project connection and keeps the current query as its
    * starting point.
    */
   public class BuildQueryWizardAction extends AbstractAction {

      public BuildQueryWizardAction() {
         super(messages.get("JdbcDataSource.Dialog.Basic.BuildQuery"));
         SVGIconUtils.setStateImagesToAction(this, "/options.svg");
         putValue(SHORT_DESCRIPTION, messages.get("JdbcDataSource.Dialog.Basic.BuildQuery"));
      }

      @Override
      public void actionPerformed(ActionEvent arg0) {
         doQueryBuilder(false);
      }
   }

   public class DriverManualConnStringAndQueryWizardAction extends AbstractAction {

      public DriverManualConnStringAndQueryWizardAction() {
         super(messages.get("JdbcDataSource.Dialog.Basic.WizardQuery"));
         SVGIconUtils.setStateImagesToAction(this, "/options.svg");
         putValue(SHORT_DESCRIPTION, messages.get("JdbcDataSource.Dialog.Basic.WizardConfigure"));
      }

      @Override
      public void actionPerformed(ActionEvent arg0) {
         // The combined wizard needs complete manual settings; otherwise an error message is shown
         // and nothing opens.
         if (canEnableTestButton()) {
            doConfigureQuery(false);
         } else {
            UISupport.showErrorMessage(messages.get("JdbcDataSource.Dialog.Basic.ConnectionSetting"));
         }
      }
   }

   /**
    * Like doConfigureQuery, but with no property holder. It also writes the wizard's values into
    * the text fields and copies the prepared properties only on success, while the check box
    * follows the wizard regardless of the outcome.
    */
   public class DriverConnStringAndQueryWizardAction extends AbstractAction {

      public DriverConnStringAndQueryWizardAction() {
         SVGIconUtils.setStateImagesToAction(this, "/options.svg");
         putValue(SHORT_DESCRIPTION, messages.get("JdbcDataSource.Dialog.Basic.ConfigureWizard"));
      }

      @Override
      public void actionPerformed(ActionEvent arg0) {
         dbConnAndQueryWizard = new DBConnectionAndQueryWizard("Data Source Select query", null, getDataSourceContainer().getModelItem(), getDriver(), getConnectionString(), getPassword(),
                 getConnectionProperties(), isStoredProcedure(), queryArea.getText(), false, getDataSourceContainer().getPreparedProperties(), false);
         setFetchSizeQueryWizard();
         if (dbConnAndQueryWizard.configureDrvConStrAndQuery()) {
            setDriver(dbConnAndQueryWizard.getDriver());
            // Writing a text field also runs its document listener, which stores the same value
            // again and saves the configuration.
            driverTextField.setText(dbConnAndQueryWizard.getDriver());
            setConnectionString(dbConnAndQueryWizard.getConnectionString());
            connStrTextField.setText(dbConnAndQueryWizard.getConnectionString());
            setPassword(dbConnAndQueryWizard.getPassword());
            passField.setText(dbConnAndQueryWizard.getPassword());
            setQuery(dbConnAndQueryWizard.getQuery());
            getDataSourceContainer().setPreparedProperties(dbConnAndQueryWizard.getPreparedProperties());
            setConnectionProperties(dbConnAndQueryWizard.getConnectionProperties());
         }
         isStoredProcedureCheckBox.setSelected(dbConnAndQueryWizard.isStoredProcedure());
         dbConnAndQueryWizard.release();
         dbConnAndQueryWizard = null;
      }
   }

   /**
    * At most one wizard button shows. The manual wizard shows without a project connection; the
    * query builder shows with one unless stored procedure is selected, and then neither shows.
    */
   private void configureWizardButtonAction() {
      if ("<None>".equals(getDbConnectionName()) || getDbConnectionName() == null) {
         queryBuilderWizardButton.setVisible(false);
         queryManualWizardButton.setVisible(true);
      } else {
         queryManualWizardButton.setVisible(false);
         if (isStoredProcedure()) {
            queryBuilderWizardButton.setVisible(false);
         } else {
            queryBuilderWizardButton.setVisible(true);
         }
      }
   }

}
