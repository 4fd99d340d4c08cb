/*
 * Guides a user from a database connection to an SQL query string for a data source, data sink,
 * JDBC request or mock service. It exposes the query, driver, connection string, password,
 * connection properties and prepared properties through getters. configureConnectionAndQuery
 * starts from a named project connection and offers a chooser when the name is "<None>";
 * configureDrvConStrAndQuery starts from a raw driver and connection string. Both then open either
 * the graphical query builder or, for stored procedures and data sink inserts, a table or
 * procedure column picker, which needs fillInDatabaseInfo to have loaded metadata first. All
 * dialogs are inner classes that read and write the same wizard fields, with constructor-time
 * "old" snapshots that cancel handlers copy back; the builder syncs its visual model and SQL text
 * both ways, test-runs the SQL into a preview grid, and on OK can alias result columns and turn
 * them into test step properties.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.adbs.metadata.JdbcMetadataProvider;
import com.adbs.querybuilder.MetadataTreeOptions;
import com.adbs.querybuilder.ObjectsGroupingType;
import com.adbs.querybuilder.ObjectsSortingType;
import com.adbs.querybuilder.PlainTextSQLBuilder;
import com.adbs.querybuilder.QueryBuilder;
import com.adbs.querybuilder.QueryBuilderException;
import com.adbs.querybuilder.QueryStatistics;
import com.adbs.querybuilder.QueryStructureTreeOptions;
import com.adbs.querybuilder.SQLUpdatedEvent;
import com.adbs.querybuilder.SQLUpdatedEventListener;
import com.adbs.querybuilder.StatisticsOutputColumn;
import com.adbs.querybuilder.StatisticsOutputColumnList;
import com.adbs.syntax.AutoSyntaxProvider;
import com.adbs.syntax.BaseSyntaxProvider;
import com.adbs.syntax.PostgreSQLSyntaxProvider;
import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.AbstractMockService;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.panels.request.StringToStringMapTableModel;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.NamedParameterStatement;
import com.eviware.soapui.impl.wsdl.support.DatabaseConnectionPropertiesHolder;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnectionWizard;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.JdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSinkTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DocumentListenerAdapter;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.components.SimpleForm;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.eviware.soapui.support.propertyexpansion.PropertyExpansionUI;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.eviware.x.form.XFormField;
import com.eviware.x.form.XFormFieldListener;
import com.eviware.x.form.support.XFormMultiSelectList;
import com.eviware.x.impl.swing.JCheckBoxFormField;
import com.eviware.x.impl.swing.JComboBoxFormField;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.StaticLicenseFacade;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.tabbedpane.TabbedPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Document;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.jdesktop.swingx.JXTable;

public class DBConnectionAndQueryWizard {
    private static final Logger log = LogManager.getLogger(DBConnectionAndQueryWizard.class);
    /**
     * Resolves dialog titles and error texts by key.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(DBConnectionAndQueryWizard.class);

    /**
     * Label of the checkbox that decides whether OK replaces the owner's test step properties with
     * the query's result columns; both query dialogs create it, and it is read only when
     * jdbcRequest is false.
     */
    private static final String ADD_PROPERTIES_CHECKBOX = "Affect properties";

    /**
     * Standard JDBC metadata column positions: position 3 of a DatabaseMetaData.getTables row is
     * the table name, and of a getProcedures row the procedure name.
     */
    private static final int TABLE_NAME = 3;
    private static final int PROCEDURE_NAME = 3;
    /**
     * Position 4 of getColumns and getProcedureColumns rows holds the column or parameter name;
     * position 5 of a getProcedureColumns row holds the parameter kind.
     */
    private static final int COLUMN_NAME = 4;
    private static final int COLUMN_TYPE = 5;

    /**
     * Separates qualifier parts such as table and column in builder expressions; expressions are
     * split on it to find the table part, and it is replaced by '_' when an expression becomes a
     * property name.
     */
    private static final char TABLE_NAME_SEPARATOR = '.';

    /**
     * Holds the project's named connections; only the first constructor sets it, so in driver and
     * connection string mode it stays null.
     */
    private DefaultDatabaseConnectionContainer dbConnContainer;
    /**
     * Last JDBC connection opened through getDatabaseConnectionForQuery; metadata loading and the
     * test query use it, and the test query closes it when done.
     */
    private Connection connection;
    /**
     * Tables or procedures found by the last metadata load, keyed by bare name and rebuilt on
     * every load.
     */
    private HashMap<String, DBElement> dbElementsMap;
    /**
     * Sorted copy of dbElementsMap that feeds the table or procedure combo alphabetically; the
     * column picker and query generation look names up here.
     */
    private TreeMap<String, DBElement> dbElementsMapSorted;
    private JComboBoxFormField tablesOrProcsComboBoxFormField;
    private XFormMultiSelectList columnsMultiselect;
    private JCheckBoxFormField addProperties;
    private JComboBox dbConnectionCombo;
    private JCheckBox isStoredProcedureCheckBox;
    /**
     * Step or mock service the query belongs to; it picks analytics labels, seeds the property
     * expansion context, and in the connection chooser leads to the project through its parent
     * test case.
     */
    private ModelItem modelItem;

    /**
     * Working connection values, filled from a named connection, the driver wizard or the
     * constructor, and read back by the caller through the getters.
     */
    private String driver;
    private String connectionString;
    private String password;
    private DatabaseConnectionPropertiesHolder connectionPropertiesHolder;

    /**
     * Snapshots taken in the constructor; cancel handlers copy them back into the working fields
     * so a cancelled wizard leaves the values it started with.
     */
    private String oldDriver;
    private String oldConnectionString;
    private String oldPassword;
    private String oldQuery;
    private String oldSelectedDbConnName;
    private StringToStringMap oldPreparedProperties;
    private DatabaseConnectionPropertiesHolder oldConnectionPropertiesHolder;

    /**
     * Result read through getQuery; OK handlers overwrite it and cancel handlers reset it to
     * oldQuery.
     */
    private String query;
    /**
     * Compared against the literals "Data Source Select query" and "Data Sink Insert query" to
     * choose dialogs and the shape of generated SQL; any other value goes to the builder unless
     * storedProcedure is set.
     */
    private String queryType;
    private MutableTestPropertyHolder testPropertyHolder;
    /**
     * "<None>" means no named connection is chosen and "<Create New>" asks for a new one; the
     * second constructor leaves it null.
     */
    private String selectedDbConnName;
    /**
     * Initial stored procedure choice; once a dialog creates isStoredProcedureCheckBox,
     * isStoredProcedure() follows the checkbox, and the chooser and driver dialog OK copy the
     * checkbox back here.
     */
    private boolean storedProcedure;
    /**
     * Named connection resolved from selectedDbConnName; supplyConnectionForBuildPanel prefers it
     * over the raw driver fields.
     */
    private DatabaseConnection databaseConnection;

    private SimpleForm form;

    private DatabaseConnectionWizard databaseConnectionWizard;

    /**
     * Name of a connection created during this run; cancel handlers remove it from the container,
     * and the chooser's OK clears it so that connection is kept.
     */
    private String newConnectionName;
    private SimpleDialog chooseDatabaseConnection;

    private QueryBuilder queryBuilder;
    private PlainTextSQLBuilder sqlBuilder;
    private JdbcMetadataProvider metadataProvider;
    private BaseSyntaxProvider syntaxProvider;
    private RSyntaxTextArea queryBuilderArea;
    private SimpleDialog configureQuery;
    /**
     * Fetch size applied only to the test query statement; null leaves the driver default.
     */
    private Integer fetchSize;
    /**
     * True for a JDBC request owner: the builder dialog builds no Add Properties checkbox, and the
     * OK handlers leave test step properties unchanged.
     */
    private boolean jdbcRequest;
    private JTabbedPane sqlPreviewPane;
    private DefaultTableModel tableModel;
    private JXTable logTable;
    /**
     * When true the builder editor opens blank instead of showing oldQuery.
     */
    private boolean emptyQuery;
    /**
     * Set while repopulateDbConnectionCombo rebuilds the combo, so the item listener ignores the
     * selection events that rebuilding fires.
     */
    private boolean repopulating;
    private PropertyExpansionContext context;
    /**
     * Set only at the end of a fully built builder dialog; it stays false when the dialog shows
     * the license button instead, and the builder OK then keeps oldQuery rather than reading an
     * editor that was not built.
     */
    private boolean doHandleOkBuilder;
    /**
     * Table model over preparedProperties shown above the SQL editor; the add and remove actions
     * edit it.
     */
    private StringToStringMapTableModel prepPropTableModel;
    private JXTable prepPropLogTable;
    /**
     * Named parameter values bound by the test query; it is a clone of oldPreparedProperties, so
     * cancel can restore the original by reassigning it, and it is null when no old map was given.
     */
    private StringToStringMap preparedProperties;

    /**
     * Named connection mode: connection values are resolved later from selectedDbConnName, so
     * driver, connection string, password and their snapshots start null.
     */
    public DBConnectionAndQueryWizard(DefaultDatabaseConnectionContainer dbConnContainer, String queryType,
            MutableTestPropertyHolder testPropertyHolder,
            ModelItem modelItem, String selectedDbConnName, boolean storedProcedure,
            String query, boolean emptyQuery, StringToStringMap oldPreparedProperties, boolean jdbcRequest) {
        this.dbConnContainer = dbConnContainer;
        this.modelItem = modelItem;
        this.queryType = queryType;
        this.testPropertyHolder = testPropertyHolder;
        this.storedProcedure = storedProcedure;
        this.selectedDbConnName = selectedDbConnName;
        this.oldSelectedDbConnName = selectedDbConnName;
        this.oldQuery = query;
        this.query = query;
        this.emptyQuery = emptyQuery;
        this.oldPreparedProperties = oldPreparedProperties;
        if (oldPreparedProperties != null) {
            preparedProperties = (StringToStringMap) oldPreparedProperties.clone();
        }
        // Expansion context for property expressions in connection values and prepared property
        // values, built once per wizard.
        this.context = new DefaultPropertyExpansionContext(modelItem);
        this.jdbcRequest = jdbcRequest;
        // Both holders start empty here; fillInDatabaseInfo fills the working one from the named
        // connection, and a cancel copies the empty snapshot back.
        this.connectionPropertiesHolder = new DatabaseConnectionPropertiesHolder();
        this.oldConnectionPropertiesHolder = new DatabaseConnectionPropertiesHolder();
    }

    /**
     * Driver and connection string mode: no connection container, selectedDbConnName null, and the
     * given values double as the cancel snapshot.
     */
    public DBConnectionAndQueryWizard(String queryType,
            MutableTestPropertyHolder testPropertyHolder, ModelItem modelItem, String driver,
            String connectionString, String password, DatabaseConnectionPropertiesHolder propertiesHolder,
            boolean storedProcedure, String query, boolean emptyQuery, StringToStringMap oldPreparedProperties,
            boolean jdbcRequest) {
        this.modelItem = modelItem;
        this.queryType = queryType;
        this.testPropertyHolder = testPropertyHolder;
        this.storedProcedure = storedProcedure;
        this.driver = driver;
        this.connectionString = connectionString;
        this.password = password;
        this.oldPassword = password;
        this.oldDriver = driver;
        this.oldConnectionString = connectionString;
        this.selectedDbConnName = null;
        this.oldQuery = query;
        this.query = query;
        this.emptyQuery = emptyQuery;
        this.oldPreparedProperties = oldPreparedProperties;
        if (oldPreparedProperties != null) {
            preparedProperties = (StringToStringMap) oldPreparedProperties.clone();
        }
        this.context = new DefaultPropertyExpansionContext(modelItem);
        this.jdbcRequest = jdbcRequest;
        connectionPropertiesHolder = new DatabaseConnectionPropertiesHolder();
        // Working and snapshot holders are separate objects, each updated from propertiesHolder,
        // and cancel handlers copy the snapshot back into the working one.
        connectionPropertiesHolder.updateFromPropertiesHolder(propertiesHolder);
        oldConnectionPropertiesHolder = new DatabaseConnectionPropertiesHolder();
        oldConnectionPropertiesHolder.updateFromPropertiesHolder(propertiesHolder);
    }

    /**
     * Fetch size used only by the test query in the builder dialog.
     */
    public void setFetchSize(Integer fetchSize) {
        this.fetchSize = fetchSize;
    }

    /**
     * Entry point for named connection mode. With a connection already selected it opens the
     * builder, or, for stored procedures and data sink inserts, it loads metadata and opens the
     * column picker. Returns false only when that metadata load fails, after showing the error.
     */
    public boolean configureConnectionAndQuery() {
        if (!"<None>".equals(selectedDbConnName)) {
            if (!storedProcedure && !queryType.equals("Data Sink Insert query")) {
                configureBuilderQuery();
            } else {
                try {
                    // Metadata must be loaded before the column picker is built, because its
                    // content reads dbElementsMapSorted.
                    fillInDatabaseInfo(true);
                } catch (Exception e1) {
                    UISupport.showErrorMessage(e1.getMessage());
                    return false;
                }

                configureStoredProcedureQuery();
            }
        } else {
            // The chooser's OK only resolves the chosen connection and loads its metadata; no
            // query dialog follows from here, and true is returned.
            chooseDatabaseConnection = new ChooseDatabaseConnectionForConfigureConnectionAndQuery();
            chooseDatabaseConnection.setVisible(true);
        }

        return true;
    }

    /**
     * The hourglass covers building the dialog, which connects to the database and refreshes
     * builder metadata; the finally resets it even if building throws.
     */
    public void configureBuilderQuery() {
        try {
            UISupport.setHourglassCursor();
            configureQuery = createBuilderQueryDialog();
            sendAnalyticsOnWizardShow();
            configureQuery.setVisible(true);
        } finally {
            UISupport.resetCursor();
        }
    }

    /**
     * Stores the dialog in configureQuery as well as returning it, so release() can drop the
     * reference.
     */
    private SimpleDialog createBuilderQueryDialog() {
        configureQuery = new ConfigureBuilderQueryForCreateBuilderQueryDialog();
        return configureQuery;
    }

    /**
     * Opens the table or procedure column picker; callers run fillInDatabaseInfo first.
     */
    public void configureStoredProcedureQuery() {
        configureQuery = createStoredProcedureQueryDialog();
        sendAnalyticsOnWizardShow();
        configureQuery.setVisible(true);
    }

    private SimpleDialog createStoredProcedureQueryDialog() {
        configureQuery = new ConfigureQueryForCreateSPQueryDialog();
        return configureQuery;
    }

    /**
     * Entry point for driver and connection string mode. If either value is empty it shows the
     * driver dialog, whose OK loads metadata and opens the next dialog; otherwise it dispatches
     * like the named path. Returns false only when a direct metadata load fails.
     */
    public boolean configureDrvConStrAndQuery() {
        if (StringUtils.isNullOrEmpty(driver) || StringUtils.isNullOrEmpty(connectionString)) {
            final ReadyApiBaseDialog configureDriverAndConnString = new ConfigureDriverAndConnStrForConfigureDrvConStrAndQuery();

            // databaseConnectionWizard is assigned when the driver dialog builds its content; when
            // that wizard reports a cancel, every working value reverts to its snapshot and the
            // dialog is hidden instead of shown.
            if (databaseConnectionWizard != null && databaseConnectionWizard.isWizardCanceled()) {
                driver = oldDriver;
                connectionString = oldConnectionString;
                password = oldPassword;
                query = oldQuery;
                selectedDbConnName = oldSelectedDbConnName;
                connectionPropertiesHolder.updateFromPropertiesHolder(oldConnectionPropertiesHolder);
                configureDriverAndConnString.setVisible(false);
            } else {
                configureDriverAndConnString.setVisible(true);
            }
        } else if (!storedProcedure && !queryType.equals("Data Sink Insert query")) {
            configureBuilderQuery();
        } else {
            try {
                fillInDatabaseInfo(false);
            } catch (Exception e1) {
                UISupport.showErrorMessage(e1.getMessage());
                return false;
            }

            configureStoredProcedureQuery();
        }

        return true;
    }

    /**
     * Driver dialog whose OK loads metadata with the typed driver and connection string and then
     * opens the matching query dialog; a load failure shows the error and returns false.
     */
    private final class ConfigureDriverAndConnStrForConfigureDrvConStrAndQuery extends ConfigureDriverAndConnString {
        private ConfigureDriverAndConnStrForConfigureDrvConStrAndQuery() {
            super();
        }

        @Override
        protected boolean checkOkButtonConditions() {
            try {
                // The checkbox decides whether procedures or tables are loaded and which dialog
                // follows.
                storedProcedure = isStoredProcedureCheckBox.isSelected();
                fillInDatabaseInfo(false);
            } catch (Exception e1) {
                UISupport.showErrorMessage(e1.getMessage());
                return false;
            }
            if (!storedProcedure && !queryType.equals("Data Sink Insert query")) {
                configureBuilderQuery();
            } else {
                configureStoredProcedureQuery();
            }
            return true;
        }

        /**
         * Restores connection and query values; selectedDbConnName is not touched here.
         */
        @Override
        protected void dialogCancelled() {
            driver = oldDriver;
            connectionString = oldConnectionString;
            password = oldPassword;
            query = oldQuery;
            connectionPropertiesHolder.updateFromPropertiesHolder(oldConnectionPropertiesHolder);
            super.dialogCancelled();
        }
    }

    /**
     * Column picker for tables and procedures; OK generates the SQL from the picked columns.
     */
    private final class ConfigureQueryForCreateSPQueryDialog extends ConfigureQuery {
        private ConfigureQueryForCreateSPQueryDialog() {
            super();
        }

        @Override
        protected boolean handleOk() {
            // Overwrites query with generated SQL, or with null when nothing usable was picked.
            handleOkConfigureQuery();
            sendAnalyticsForOkAction();
            return true;

        }

        /**
         * A connection created in this run is deleted and the previous name restored; otherwise
         * the raw connection values and prepared properties revert. Either way the query reverts.
         */
        @Override
        protected boolean handleCancel() {
            if (!StringUtils.isNullOrEmpty(newConnectionName)) {
                dbConnContainer.removeResourceByName(newConnectionName);
                selectedDbConnName = oldSelectedDbConnName;
            } else {
                driver = oldDriver;
                connectionString = oldConnectionString;
                password = oldPassword;
                preparedProperties = oldPreparedProperties;
                connectionPropertiesHolder.updateFromPropertiesHolder(oldConnectionPropertiesHolder);
            }
            query = oldQuery;
            return true;
        }
    }

    /**
     * Builder dialog whose OK takes the editor text as the query and may add aliases and test step
     * properties.
     */
    private final class ConfigureBuilderQueryForCreateBuilderQueryDialog extends ConfigureBuilderQuery {
        private ConfigureBuilderQueryForCreateBuilderQueryDialog() {
            super();
        }

        @Override
        protected boolean handleOk() {
            if (doHandleOkBuilder) { //check for builder parts was initialized
                // The editor text wins over the builder's model; handleOkConfigureQueryBuilder
                // then rewrites it when Add Properties is ticked.
                query = queryBuilderArea.getText();
                handleOkConfigureQueryBuilder();
            } else {
                query = oldQuery; //just keep old query as there was a license absence
            }
            sendAnalyticsForOkAction();
            return true;
        }

        @Override
        protected boolean handleCancel() {
            // Mirrors the condition under which buildContent builds the builder rather than a
            // license button; the query reverts in both cases.
            if (StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro) || isForVirtDatasource()) { //if license was present
                if (!StringUtils.isNullOrEmpty(newConnectionName)) {
                    dbConnContainer.removeResourceByName(newConnectionName);
                    selectedDbConnName = oldSelectedDbConnName;
                } else {
                    driver = oldDriver;
                    connectionString = oldConnectionString;
                    password = oldPassword;
                    preparedProperties = oldPreparedProperties;
                    connectionPropertiesHolder.updateFromPropertiesHolder(oldConnectionPropertiesHolder);
                }
            }
            query = oldQuery;
            return true;
        }
    }

    /**
     * Chooser used when no named connection is selected yet.
     */
    private final class ChooseDatabaseConnectionForConfigureConnectionAndQuery extends ChooseDatabaseConnection {
        private ChooseDatabaseConnectionForConfigureConnectionAndQuery() {
            super();
        }

        /**
         * OK clears newConnectionName, so a connection created from the combo is kept even if a
         * later dialog is cancelled. Choosing "<None>" closes without loading anything; any other
         * name copies its values and loads metadata, and a failure shows the error and returns
         * false.
         */
        @Override
        protected boolean handleOk() {
            selectedDbConnName = (String) dbConnectionCombo.getSelectedItem();
            newConnectionName = null;
            if ("<None>".equals(selectedDbConnName)) {
                return true;
            } else {
                // The checkbox choice is copied before loading, since fillInDatabaseInfo reads
                // storedProcedure to decide between procedures and tables.
                storedProcedure = isStoredProcedureCheckBox.isSelected();
                try {
                    fillInDatabaseInfo(true);
                    return true;
                } catch (Exception e1) {
                    UISupport.showErrorMessage(e1.getMessage());
                    return false;
                }
            }
        }

        @Override
        protected boolean handleCancel() {
            // Removes a connection created in this chooser and restores the name and query.
            dbConnContainer.removeResourceByName(newConnectionName);
            selectedDbConnName = oldSelectedDbConnName;
            query = oldQuery;
            return true;
        }
    }

    /**
     * Dialog with a combo of named connections and a stored procedure checkbox; item and popup
     * listeners keep selectedDbConnName and databaseConnection in step with the combo.
     */
    private abstract class ChooseDatabaseConnection extends SimpleDialog {

        public ChooseDatabaseConnection() {
            super(messages.get("DBConnectionAndQueryWizard.SelectConnectionDialog.Title"),
                    messages.get("DBConnectionAndQueryWizard.SelectConnectionDialog.Description"), null, true);
        }

        @Override
        protected void afterHide() {
            dispose();
        }

        @Override
        protected Component buildContent() {
            // Casts modelItem's parent to WsdlTestCase and its project to WsdlProjectPro; the
            // names come from that project's active environment.
            WsdlProjectPro project = (WsdlProjectPro) ((WsdlTestCase) modelItem.getParent()).getTestSuite()
                    .getProject();
            dbConnectionCombo = new JComboBox<String>(dbConnContainer.getResourceNames(project.getActiveEnvironment()));

            form = new SimpleForm();
            form.addSpace(5);
            form.append("Connection", dbConnectionCombo);
            // Preselects the current name; unless it is "<None>", the name is read back from the
            // form and resolved to databaseConnection.
            dbConnectionCombo.setSelectedItem(selectedDbConnName);
            if (!"<None>".equals(selectedDbConnName)) {
                selectedDbConnName = form.getComponentValue("Connection");
                databaseConnection = dbConnContainer.getResourceByName(selectedDbConnName);
            }

            // Rebuilds the list every time the popup opens, so connections added since the dialog
            // was built appear.
            dbConnectionCombo.addPopupMenuListener(new PopupMenuListener() {
                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                }

                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    repopulateDbConnectionCombo();
                }
            });

            dbConnectionCombo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Deselection events and those fired while repopulating are ignored, so only a
                    // real new choice updates the fields.
                    if (!repopulating && e.getStateChange() != ItemEvent.DESELECTED) {
                        selectedDbConnName = form.getComponentValue("Connection");
                        if ("<Create New>".equals(selectedDbConnName)) {
                            // Creation is deferred until the current item event has finished,
                            // because createNewConnection changes the combo's items and selection
                            // itself.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    createNewConnection();
                                }
                            });
                        } else {
                            databaseConnection = dbConnContainer.getResourceByName(selectedDbConnName);
                        }
                    }
                }
            });

            // Starts from the current stored procedure flag; isStoredProcedure() follows this
            // checkbox from now on.
            isStoredProcedureCheckBox = new JCheckBox("Select if this is a stored procedure", storedProcedure);
            form.append("Stored procedure", isStoredProcedureCheckBox);
            form.addSpace(5);

            return form.getPanel();
        }
    }

    /**
     * Asks the container for a new connection. On success the name is added and selected, which
     * fires the item listener and resolves databaseConnection; null means creation was abandoned,
     * so the popup and chooser close and the name and query revert.
     */
    private void createNewConnection() {
        databaseConnection = dbConnContainer.createNewResource();
        if (databaseConnection != null) {
            newConnectionName = databaseConnection.getName();
            dbConnectionCombo.addItem(newConnectionName);
            dbConnectionCombo.setSelectedItem(newConnectionName);
        } else {
            dbConnectionCombo.setSelectedItem(" ");
            dbConnectionCombo.setPopupVisible(false);
            chooseDatabaseConnection.setVisible(false);
            selectedDbConnName = oldSelectedDbConnName;
            query = oldQuery;
        }
    }

    /**
     * The selection is captured before clearing and reapplied after every add, so it takes effect
     * once that name is back in the list.
     */
    private void repopulateDbConnectionCombo() {
        // Guards the item listener for the duration of the rebuild.
        repopulating = true;
        WsdlProjectPro project = (WsdlProjectPro) ((WsdlTestCase) modelItem.getParent()).getTestSuite().getProject();
        String[] dbConnectionsList = dbConnContainer.getResourceNames(project.getActiveEnvironment());
        String currentSelection = (String) dbConnectionCombo.getSelectedItem();
        dbConnectionCombo.removeAllItems();
        for (String connectionName : dbConnectionsList) {
            dbConnectionCombo.addItem(connectionName);
            if (!StringUtils.isNullOrEmpty(currentSelection)) {
                dbConnectionCombo.setSelectedItem(currentSelection);
            }
        }
        repopulating = false;
    }

    /**
     * Builder dialog: a visual query builder above a tabbed pane holding prepared properties, the
     * SQL editor and a result preview, with a toolbar to test the SQL.
     */
    private abstract class ConfigureBuilderQuery extends SimpleDialog {
        private JSplitPane verticalSplit;

        public ConfigureBuilderQuery() {
            super("Build SQL Query",
                    new StringBuilder("Build the SQL for this ").append(queryType).toString(), null, true);
        }

        @Override
        protected void afterHide() {
            dispose();
        }

        @Override
        protected Component buildContent() {
            // Closing the window runs handleCancel, so it reverts state like a cancel.
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    handleCancel();
                }
            });

            // Without a Pro license the builder is offered only to mock services holding a
            // ServiceV license.
            if (!StaticLicenseFacade.isValidLicensePresent(LicensedModule.SoapUIPro)
                    && !isForVirtDatasource()) {
                //return a license button instead of the dialog content
                return new JButton(EnterMissingLicenseAction.getInstance());
            }

            UISupport.setHourglassCursor();
            JComponent comp = null;
            try {
                // The preview panel is built first because it creates queryBuilderArea, which the
                // builder's SQL listener, the focus listener and the text setting below all use.
                JComponent sqlPreviewPanel = buildSqlPreviewPanel();

                try {
                    // Connection and metadata failures are reported but do not abort the dialog;
                    // initQueryBuilderComponent runs before the connection is opened, so
                    // queryBuilder exists for the split pane either way.
                    addQueryBuilderComponent();

                } catch (SQLException e) {
                    UISupport.showErrorMessage(new StringBuilder("Failed to connect: \n").append(e.getMessage())
                            .toString());
                } catch (SoapUIException e) {
                    UISupport.showErrorMessage(e.getMessage());
                    Logging.logError(e);
                }
                // The builder sits in the top pane and the preview tabs below; beforeShow later
                // moves the divider to 65 percent.
                comp = verticalSplit = UISupport.createVerticalSplit(new CommonJScrollPane(queryBuilder),
                        sqlPreviewPanel);

                // Leaving the editor pushes its text into the builder so the visual model follows;
                // skipped for stored procedures.
                queryBuilderArea.addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusLost(FocusEvent evt) {
                        if (!storedProcedure) {
                            try {
                                queryBuilder.setSQL(queryBuilderArea.getText());
                            } catch (QueryBuilderException ex) {
                                UISupport.showErrorMessage(ex.getMessage());
                            }
                        }
                    }
                });

                // Fills the editor from the constructor's query unless it should start empty; the
                // builder is then parsed from that text once.
                if (emptyQuery) {
                    queryBuilderArea.setText("");
                } else {
                    queryBuilderArea.setText(oldQuery);
                }

                if (!storedProcedure) {
                    try {
                        queryBuilder.setSQL(queryBuilderArea.getText());
                    } catch (QueryBuilderException ex) {
                        UISupport.showErrorMessage(ex.getMessage());
                    }
                }
                // Only non-JDBC owners get the Add Properties checkbox, ticked by default, below
                // the split; the builder OK reads it only in that case.
                if (!jdbcRequest) {
                    JPanel p = new JPanel(new BorderLayout());
                    p.add(verticalSplit, BorderLayout.CENTER);

                    form = new SimpleForm();

                    addProperties = new JCheckBoxFormField(ADD_PROPERTIES_CHECKBOX);
                    ((JCheckBox) addProperties.getComponent()).setSelected(true);
                    addProperties.setToolTip("Selects to automatically add Test Step Properties for result columns");
                    form.append("Add Properties", addProperties.getComponent());
                    p.add(form.getPanel(), BorderLayout.SOUTH);

                    comp = p;
                }
            } finally {
                UISupport.resetCursor();
            }

            // Reached only when the builder was built, which lets handleOk read the editor and
            // builder.
            doHandleOkBuilder = true;
            return comp;
        }

        /**
         * Result grid that addTableContent fills and clearTableContent empties.
         */
        private JComponent buildResultPreview() {
            tableModel = new DefaultTableModel();
            logTable = JTableFactory.getInstance().makeJXTable(tableModel);
            logTable.setHorizontalScrollEnabled(true);
            logTable.setColumnControlVisible(true);

            return new CommonJScrollPane(logTable);
        }

        /**
         * Tab 0 holds prepared properties over the SQL editor and tab 1 the result grid;
         * TestQueryAction and clearTableContent address the result tab by index 1, so the tab
         * order must stay.
         */
        private JComponent buildSqlPreviewPanel() {
            queryBuilderArea = SyntaxEditorUtil.createDefaultSQLSyntaxTextArea();
            PropertyExpansionUI.addGetDataMenuItem(queryBuilderArea, modelItem);

            JXToolBar toolbar = UISupport.createToolbar();
            toolbar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            JButton runButton = UISupport.createToolbarButton(new TestQueryAction());
            toolbar.addFixed(runButton);
            runButton.setEnabled(StringUtils.isNullOrEmpty(queryBuilderArea.getText()));
            toolbar.addFixed(UISupport.createToolbarButton(new ClearPreviewAction()));

            sqlPreviewPane = new TabbedPane();
            JSplitPane split = UISupport.createVerticalSplit(buildPreparedProperties(),
                    new CommonJScrollPane(queryBuilderArea));
            // Gives the prepared properties table 120 pixels above the editor.
            split.setDividerLocation(120);
            sqlPreviewPane.addTab("Sql Preview", split);

            JComponent resultPreviewTab = buildResultPreview();
            sqlPreviewPane.addTab("Result Preview", resultPreviewTab);

            JPanel panel = new JPanel(new BorderLayout());
            panel.add(toolbar, BorderLayout.NORTH);
            panel.add(sqlPreviewPane, BorderLayout.CENTER);
            return panel;
        }

        /**
         * The proportional divider position is applied after pending events, once the split has a
         * size; verticalSplit is null when the license button was shown.
         */
        @Override
        protected void beforeShow() {
            setSize(900, 850);
            if (verticalSplit != null) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        verticalSplit.setDividerLocation(.65);
                    }
                });
            }
        }
    }

    /**
     * Column picker: a combo of tables or procedures and a multi-select of their columns or
     * parameters.
     */
    private abstract class ConfigureQuery extends SimpleDialog {

        public ConfigureQuery() {
            super("Create Query", "Create Query Wizard", null, true);
        }

        @Override
        protected void afterHide() {
            dispose();
        }

        @Override
        protected Component buildContent() {
            addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    handleCancel();
                }
            });
            // Needs dbElementsMapSorted loaded; the combo starts on the first name, and the column
            // list is filled for it.
            tablesOrProcsComboBoxFormField = new JComboBoxFormField(dbElementsMapSorted.keySet().toArray());
            columnsMultiselect = new XFormMultiSelectList(null);

            Set<String> columns = new TreeSet<String>();

            // A procedure offers out parameters for a data source and in parameters for a data
            // sink; a table offers its column names.
            if (isStoredProcedure()) {
                StoredProcedure sp = (StoredProcedure) dbElementsMapSorted.get(tablesOrProcsComboBoxFormField
                        .getComboBoxComponent().getSelectedItem());
                if (queryType.equals("Data Source Select query")) { //if it is DataSource - add OutParams names
                    columns = sp.getOutParams();
                } else if (queryType.equals("Data Sink Insert query")) { //if it is DataSink - add InParams names
                    columns = sp.getInParams();
                }
            } else {
                DBTable dbTable = (DBTable) dbElementsMapSorted.get(tablesOrProcsComboBoxFormField
                        .getComboBoxComponent().getSelectedItem());
                columns = dbTable.getColumnNames();
            }

            columnsMultiselect.setOptions(columns.toArray());

            // Keeps the column list in step with the combo: a new name reloads its options, and an
            // empty value clears and disables the list.
            tablesOrProcsComboBoxFormField.addFormFieldListener(new XFormFieldListener() {
                @Override
                public void valueChanged(XFormField sourceField, String newValue, String oldValue) {
                    if (!StringUtils.isNullOrEmpty(newValue)) {
                        Set<String> columns = new TreeSet<String>();
                        if (isStoredProcedure()) {
                            StoredProcedure sp = (StoredProcedure) dbElementsMapSorted.get(newValue);
                            if (queryType.equals("Data Source Select query")) { //if it is DataSource - add OutParams names
                                columns = sp.getOutParams();
                            } else if (queryType.equals("Data Sink Insert query")) { //if it is DataSink - add InParams names
                                columns = sp.getInParams();
                            }
                        } else {
                            DBTable dbTable = (DBTable) dbElementsMapSorted.get(newValue);
                            columns = dbTable.getColumnNames();
                        }
                        columnsMultiselect.setOptions(columns.toArray());
                        columnsMultiselect.setEnabled(true);
                    } else {
                        columnsMultiselect.setOptions(null);
                        columnsMultiselect.setEnabled(false);
                    }
                }
            });

            addProperties = new JCheckBoxFormField(ADD_PROPERTIES_CHECKBOX);
            ((JCheckBox) addProperties.getComponent()).setSelected(true);

            form = new SimpleForm();

            form.addSpace(5);

            // The label follows the storedProcedure field, which the chooser and driver dialog OK
            // copy from the checkbox before this dialog opens.
            if (storedProcedure) {
                form.append("Procedures", tablesOrProcsComboBoxFormField.getComponent());
            } else {
                form.append("Tables", tablesOrProcsComboBoxFormField.getComponent());
            }

            form.append("Columns", columnsMultiselect.getComponent());
            form.append("Add Properties", addProperties.getComponent());

            form.addSpace(5);

            return form.getPanel();
        }
    }

    /**
     * Loads every table of type TABLE visible through the connection, with no catalog or schema
     * filter, together with its column names in sorted order. Keys are bare table names, so
     * same-named tables in different schemas share one entry, the last one read. The name is
     * passed to getColumns as a JDBC name pattern.
     */
    private void getTablesNames() throws SQLException {
        dbElementsMap = new HashMap<String, DBElement>();

        try {
            DatabaseMetaData dbmd = connection.getMetaData();
            // get all tables for the DB
            String[] types = { "TABLE" };
            ResultSet resultSet = dbmd.getTables(null, null, "%", types);

            String tableNamePatern = "";
            while (resultSet.next()) {
                tableNamePatern = resultSet.getString(TABLE_NAME);
                // One metadata query per table, closed after its columns are read.
                ResultSet rsColumns = dbmd.getColumns(null, null, tableNamePatern, null);
                Set<String> columnNames = new TreeSet<String>();
                while (rsColumns.next()) {
                    columnNames.add(rsColumns.getString(COLUMN_NAME));
                }
                DBTable dbTable = new DBTable(tableNamePatern);
                dbTable.setColumnNames(columnNames);
                dbElementsMap.put(tableNamePatern, dbTable);
                rsColumns.close();
            }
            resultSet.close();
            dbElementsMapSorted = new TreeMap<String, DBElement>(dbElementsMap);
        } catch (SQLException e) {
            // Logged and rethrown, so the caller of fillInDatabaseInfo can show it.
            log.error(e.getMessage());
            throw e;
        }
    }

    /**
     * Loads only procedures usable as data sink targets: every parameter row must be IN or INOUT,
     * and a procedure reporting no parameter rows is dropped because add stays false. For example,
     * a procedure with IN a and OUT b stops at b and is skipped. In-parameter names go to
     * inParams, and any query type other than data sink insert fails at once.
     */
    private void getProceduresInfo() throws Exception {
        if (!queryType.equals("Data Sink Insert query")) {
            throw new Exception(
                    messages.get("DBConnectionAndQueryWizard.Error.UnableToGetProceduresInfoForNonDataSink"));
        }
        dbElementsMap = new HashMap<String, DBElement>();

        try {
            DatabaseMetaData dbmd = connection.getMetaData();
            ResultSet resultSet = dbmd.getProcedures(null, null, "%");

            while (resultSet.next()) {
                boolean add = false;
                String spName = resultSet.getString(PROCEDURE_NAME);
                Set<String> columnNames = new TreeSet<String>(); //holds the IN and INOUT parameter names
                Set<String> outParamNames = new TreeSet<String>(); //outParams list will be empty
                ResultSet rsColumns = dbmd.getProcedureColumns(null, null, spName, null);

                try {
                    while (rsColumns.next()) {
                        /*
                            Only procedures whose parameters are all IN (1) or INOUT (2) are kept.
                         */
                        if (rsColumns.getInt(5) == 1 || rsColumns.getInt(5) == 2) {
                            columnNames.add(rsColumns.getString(COLUMN_NAME));
                            add = true;
                        } else {
                            add = false;
                            break;
                        }
                    }

                    if (add) {
                        StoredProcedure sp = new StoredProcedure(spName);
                        sp.setInParams(columnNames);
                        sp.setOutParams(outParamNames);
                        dbElementsMap.put(spName, sp);
                    }
                } finally {
                    // Closed in finally, so a failed read of one procedure's parameters still
                    // releases its result set.
                    rsColumns.close();
                }
            }
            dbElementsMapSorted = new TreeMap<String, DBElement>(dbElementsMap);
        } catch (SQLException e) {
            log.error(e.getMessage());
            throw e;
        }
    }

    /**
     * Dialog that first runs DatabaseConnectionWizard for the current driver, connection string
     * and password, copies its answers into the working fields, and then shows them as editable
     * fields.
     */
    private abstract class ConfigureDriverAndConnString extends ReadyApiBaseDialog {

        private static final String STORED_PROCEDURE_CHECKBOX_TEXT = "Select if this is a stored procedure";
        private static final String DIALOG_NAME = "Configure driver and connection string";
        private static final String DIALOG_DESCRIPTION = "Configuring driver and connection string";

        public ConfigureDriverAndConnString() {
            super(DIALOG_NAME, null);
        }

        @Override
        public JComponent buildContent() {
            // configure() runs while the content is built, before the form is shown; its results
            // replace the working values and, when non-null, the connection properties.
            databaseConnectionWizard = new DatabaseConnectionWizard(modelItem, driver, connectionString, password);
            databaseConnectionWizard.configure();

            driver = databaseConnectionWizard.getDriver();
            connectionString = databaseConnectionWizard.getConnectionString();
            password = databaseConnectionWizard.getPassword();
            if (databaseConnectionWizard.getConnectionProperties() != null) {
                connectionPropertiesHolder.updateFromPropertiesHolder(databaseConnectionWizard.getConnectionProperties());
            }

            form = new SimpleForm();

            form.addComponent(LabelFactory.createDefaultLabel(DIALOG_DESCRIPTION));
            form.addSpace(GlobalStyles.Gap.BASE_AND_HALF);

            // Each field's listener copies every edit straight into the matching working field, so
            // OK needs no separate apply step.
            JTextField textField = form.appendTextField("Driver", "JDBC Driver to use");
            textField.setText(driver);
            textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    driver = form.getComponentValue("Driver");
                }
            });

            textField = form.appendTextField("Connection String",
                    "JDBC Driver Connection String");
            textField.setText(connectionString);
            textField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    connectionString = form.getComponentValue("Connection String");
                }
            });

            // The password field is shown and filled only when DatabaseConnection.isNeededPassword
            // says the connection string needs one; its listener writes edits either way.
            JPasswordField passField = form.appendPasswordField("Password", "Connection String Password");
            passField.setVisible(false);
            if (DatabaseConnection.isNeededPassword(connectionString)) {
                passField.setText(password);
                passField.setVisible(true);
            }
            passField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
                @Override
                public void update(Document document) {
                    password = form.getComponentValue("Password");
                }
            });

            isStoredProcedureCheckBox = ButtonFactory.createCheckBox(STORED_PROCEDURE_CHECKBOX_TEXT);
            isStoredProcedureCheckBox.setSelected(storedProcedure);

            form.addSpace(5);
            form.append("Stored procedure", isStoredProcedureCheckBox);

            form.getPanel().setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

            // OK is sized like cancel so the two buttons match.
            JButton okButton = addDefaultButton();
            addCancelButton();
            okButton.setPreferredSize(
                    new Dimension(cancelButton.getPreferredSize().width, cancelButton.getPreferredSize().height));

            return form.getPanel();
        }

        /**
         * A one-pixel top rule over padding around the content.
         */
        @Override
        protected Border buildContentBorder() {
            return BorderFactory.createCompoundBorder(
                    new MatteBorder(1, 0, 0, 0, GlobalStyles.defaultBorderColor()),
                    BorderFactory.createEmptyBorder(
                            GlobalStyles.Gap.BASE_AND_HALF,
                            GlobalStyles.Gap.DOUBLE_AND_HALF,
                            0,
                            GlobalStyles.Gap.DOUBLE_AND_HALF
                    ));
        }
    }

    /**
     * Common type so tables and procedures share dbElementsMap; callers cast according to the
     * stored procedure flag.
     */
    private interface DBElement {

    }

    /**
     * Procedure name with its in and out parameter sets; the sets stay null until the setters run.
     */
    private class StoredProcedure implements DBElement {
        String name;
        Set<String> inParams;
        Set<String> outParams;

        public StoredProcedure(String name) {
            this.name = name;
        }

        public String getStoredProcName() {
            return name;
        }

        public Set<String> getInParams() {
            return inParams;
        }

        public Set<String> getOutParams() {
            return outParams;
        }

        public void setInParams(Set<String> inParams) {
            this.inParams = inParams;
        }

        public void setOutParams(Set<String> outParams) {
            this.outParams = outParams;
        }
    }

    /**
     * Table name with its sorted column names.
     */
    private class DBTable implements DBElement {
        String name;
        Set<String> columnNames;

        public DBTable(String name) {
            this.name = name;
        }

        public Set<String> getColumnNames() {
            return columnNames;
        }

        public void setColumnNames(Set<String> columnNames) {
            this.columnNames = columnNames;
        }
    }

    /**
     * With isProjectConnection the driver, connection string, password and properties are first
     * copied from the named connection. Then a connection is opened and procedures or tables are
     * loaded.
     */
    private void fillInDatabaseInfo(boolean isProjectConnection) throws Exception {
        if (isProjectConnection) {
            //take data from project's connection
            if (StringUtils.isNullOrEmpty(selectedDbConnName) || selectedDbConnName.equals("<Create New>")) {
                // Nothing is opened or loaded for an empty name or the create-new placeholder.
                return;
            }
            databaseConnection = dbConnContainer.getResourceByName(selectedDbConnName);
            driver = databaseConnection.getDriver();
            connectionString = databaseConnection.getConnectionString();
            password = databaseConnection.getPassword();
            connectionPropertiesHolder.updateFromPropertiesHolder(databaseConnection.getConnectionProperties());
        }
        connection = getDatabaseConnectionForQuery(driver, connectionString, password, modelItem,
                connectionPropertiesHolder.getJdbcConnectionProperties());

        // For procedures an empty result is an error, because the column picker would have nothing
        // to offer; the table list is not checked.
        if (storedProcedure) {
            getProceduresInfo();
            if (dbElementsMapSorted.size() == 0) {
                throw new SoapUIException(messages.get("DBConnectionAndQueryWizard.Error.NoProceduresForDataSink"));
            }
        } else {
            getTablesNames();
        }
    }

    /**
     * Opens through JdbcUtils.initConnection with a fresh expansion context for modelItem and
     * records the result in the connection field as well as returning it.
     */
    private Connection getDatabaseConnectionForQuery(String drvr, String connStr, String password, ModelItem modelItem,
            Properties connectionProperties) throws SoapUIException, SQLException {
        PropertyExpansionContext context = new DefaultPropertyExpansionContext(modelItem);

        connection = JdbcUtils.initConnection(context, drvr, connStr,
                password, connectionProperties);

        return connection;
    }

    public String getDriver() {
        return driver;
    }

    public String getConnectionString() {
        return connectionString;
    }

    public String getQuery() {
        return query;
    }

    public String getPassword() {
        return password;
    }

    public DatabaseConnectionPropertiesHolder getConnectionProperties() {
        return connectionPropertiesHolder;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getSelectedDbConnName() {
        return selectedDbConnName;
    }

    /**
     * Reads the checkbox once any dialog has created it, otherwise the constructor's flag.
     */
    public boolean isStoredProcedure() {
        return isStoredProcedureCheckBox == null ? storedProcedure : isStoredProcedureCheckBox.isSelected();
    }

    /**
     * Order matters: the builder is created, a connection is opened and handed to the metadata
     * provider, the syntax provider is chosen, and metadata is refreshed last. The providers are
     * made on the first call and reused, so the syntax provider follows the first connection's
     * product name only. A refresh failure is only logged.
     */
    private void addQueryBuilderComponent() throws SQLException, SoapUIException {
        initQueryBuilderComponent();
        Connection conn = supplyConnectionForBuildPanel();
        if (metadataProvider == null) {
            metadataProvider = new JdbcMetadataProvider();
        }

        metadataProvider.setConnection(conn);

        if (syntaxProvider == null) {
            // PostgreSQL gets its own syntax provider; any other database gets AutoSyntaxProvider.
            if (isPostgreSqlDb(conn)) {
                syntaxProvider = new PostgreSQLSyntaxProvider();
            } else {
                syntaxProvider = new AutoSyntaxProvider();
            }
        }

        queryBuilder.setSyntaxProvider(syntaxProvider);
        queryBuilder.setMetadataProvider(metadataProvider);
        try {
            queryBuilder.refreshMetadata();
        } catch (QueryBuilderException e) {
            log.error(e);
        }
    }

    /**
     * Case-insensitive match of the product name against "PostgreSQL"; a failed lookup is logged
     * and counts as not PostgreSQL.
     */
    private boolean isPostgreSqlDb(Connection conn) {
        String productName = null;
        try {
            productName = JdbcUtils.getDatabaseProductName(conn);
        } catch (SQLException e) {
            Logging.logError(e, messages.get("DBConnectionAndQueryWizard.Error.PostgreSQLProductType"));
        }

        if (!StringUtils.isNullOrEmpty(productName) && productName.equalsIgnoreCase("PostgreSQL")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates the builder once per wizard. Icon and tree options are set between beginUpdate and
     * endUpdate pairs, and system tables, views, procedures and synonyms are hidden.
     */
    private void initQueryBuilderComponent() {

        if (queryBuilder == null) {
            queryBuilder = new QueryBuilder();
            queryBuilder.beginUpdate();
            Icon tableIcon         = UISupport.createImageIcon("/aqb-table.png");
            Icon folderWithTableIcon = UISupport.createImageIcon("/aqb-folder-table.png");
            Icon folderIcon        = UISupport.createImageIcon("/aqb-folder.png");
            Icon folderWithBulletIcon = UISupport.createImageIcon("/aqb-folder-bullet-green.png");
            Icon databaseTableIcon = UISupport.createImageIcon("/aqb-database-table.png");
            Icon chartIcon         = UISupport.createImageIcon("/aqb-chart-organisation.png");
            Icon bulletIcon        = UISupport.createImageIcon("/aqb-bullet-green.png");
            Icon viewIcon          = UISupport.createImageIcon("/aqb-view.png");
            Icon synonymIcon       = UISupport.createImageIcon("/aqb-synonym.png");
            Icon procedureIcon     = UISupport.createImageIcon("/aqb-procedure.png");

            QueryStructureTreeOptions qsto = queryBuilder.getQueryStructureTreeOptions();
            qsto.beginUpdate();
            qsto.setFieldIcon(bulletIcon);
            qsto.setFieldsIcon(folderWithBulletIcon);
            qsto.setFromIcon(folderWithTableIcon);
            qsto.setFromObjIcon(databaseTableIcon);
            qsto.setQueriesIcon(chartIcon);
            qsto.endUpdate();
            MetadataTreeOptions mto = queryBuilder.getMetadataTreeOptions();
            mto.beginUpdate();
            // Groups the metadata tree by database, schema and object type and sorts by schema,
            // type and name.
            mto.setGroupingType(ObjectsGroupingType.DatabaseSchemaType);
            mto.setSortingType(ObjectsSortingType.SchemaTypeName);
            mto.setDatabaseIcon(folderIcon);
            mto.setSchemaIcon(folderIcon);
            mto.setTablesNodeIcon(folderIcon);
            mto.setViewsNodeIcon(folderIcon);
            mto.setProceduresNodeIcon(folderIcon);
            mto.setSynonymsNodeIcon(folderIcon);
            mto.setSystemTablesIcon(tableIcon);
            mto.setSystemViewsIcon(viewIcon);
            mto.setSystemProceduresIcon(procedureIcon);
            mto.setSystemSynonymsIcon(synonymIcon);
            mto.setUserTablesIcon(tableIcon);
            mto.setUserViewsIcon(viewIcon);
            mto.setUserProceduresIcon(procedureIcon);
            mto.setUserSynonymsIcon(synonymIcon);
            mto.setShowSystemTables(false);
            mto.setShowSystemViews(false);
            mto.setShowSystemProcedures(false);
            mto.setShowSystemSynonyms(false);
            mto.endUpdate();
            queryBuilder.endUpdate();
            // Copies the builder's generated SQL into the editor on every change, the other half
            // of the two-way sync with the editor's focus listener; an error is shown and then
            // rethrown.
            sqlBuilder = new PlainTextSQLBuilder();
            sqlBuilder.setQueryBuilder(queryBuilder);
            sqlBuilder.addSQLUpdatedEventListener(new SQLUpdatedEventListener() {
                @Override
                public void sqlUpdatedEventOccurred(SQLUpdatedEvent event) {
                    try {
                        queryBuilderArea.setText(sqlBuilder.getSQL());
                    } catch (QueryBuilderException ex) {
                        UISupport.showErrorMessage(ex.getMessage());
                        throw ex;
                    }
                }
            });

        }
    }

    /**
     * Prefers the named connection, looked up again from selectedDbConnName whenever a container
     * exists, then the raw driver and connection string; returns null when neither is available.
     */
    private Connection supplyConnectionForBuildPanel() throws SQLException, SoapUIException {

        if (dbConnContainer != null) {
            databaseConnection = dbConnContainer.getResourceByName(selectedDbConnName);
        }
        Connection con = null;
        if (databaseConnection != null) {
            con = JdbcUtils
                    .initConnection(context, databaseConnection.getDriver(), databaseConnection.getConnectionString(),
                            databaseConnection.getPassword(), databaseConnection.getJdbcConnectionProperties());
        } else if (!StringUtils.isNullOrEmpty(driver) && !StringUtils.isNullOrEmpty(connectionString)) {
            con = JdbcUtils.initConnection(context, driver, connectionString, password,
                    connectionPropertiesHolder.getJdbcConnectionProperties());
        }

        return con;
    }

    /**
     * Builds the SQL from the picked table or procedure and columns. For example, table ORDERS
     * with ID and NAME gives "insert into ORDERS(ID,NAME) values (?,?);" for a data sink and
     * "select ID,NAME from ORDERS;" for a data source, while procedure P gives "{call P(?,?)};".
     */
    private void handleOkConfigureQuery() {
        String generatedQuery = null;
        String[] selectedColumns = StringUtils
                .toStringArray(columnsMultiselect.getSelectedOptions());
        // The combo's first selected option is the table or procedure name.
        String selectedTableOrProc = (String) tablesOrProcsComboBoxFormField.getSelectedOptions()[0];
        Set<String> inParams = new TreeSet<String>();

        StringBuilder what = new StringBuilder();
        StringBuilder valuesStr = new StringBuilder();

        // For a data source the selection is a procedure, and preparedProperties is replaced by a
        // fresh map: each in parameter becomes a ":name" placeholder and an empty prepared
        // property that the test query can bind. Without in parameters, the picked columns are
        // used instead.
        if (queryType.equals("Data Source Select query")) {
            StoredProcedure sp = (StoredProcedure) dbElementsMapSorted.get(selectedTableOrProc);
            inParams = sp.getInParams();
            preparedProperties = new StringToStringMap();
            if (!inParams.isEmpty()) {
                for (String clmn : inParams) {
                    what.append(clmn).append(",");
                    valuesStr.append(":").append(clmn).append(",");
                    preparedProperties.put(clmn, "");
                }
            } else {
                if (selectedColumns.length > 0) {
                    for (String clmn : selectedColumns) {
                        what.append(clmn).append(",");
                        valuesStr.append(":").append(clmn).append(",");
                    }
                }
            }
        } else if (queryType.equals("Data Sink Insert query")) {
            // A data sink reads in parameters or table columns here, but the SQL uses only the
            // picked columns.
            if (isStoredProcedure()) {
                StoredProcedure sp = (StoredProcedure) dbElementsMapSorted.get(selectedTableOrProc);
                inParams = sp.getInParams();
            } else {
                DBTable dbTable = (DBTable) dbElementsMapSorted.get(selectedTableOrProc);
                inParams = dbTable.getColumnNames();
            }

            // A data sink uses one positional '?' per picked column.
            for (String clmn : selectedColumns) {
                what.append(clmn).append(",");
                valuesStr.append("?,");
            }
        }

        String columnNames = "";
        String columnPropsValues = "";
        // Drops the trailing comma that the loops leave whenever they appended anything.
        if (what.length() > 0) {
            columnNames = what.substring(0, what.lastIndexOf(","));
            columnPropsValues = valuesStr.substring(0, valuesStr.lastIndexOf(","));
        }

        // Needs both a selection and at least one picked column or in parameter; otherwise the
        // else branch sets the query to null.
        if (!StringUtils.isNullOrEmpty(selectedTableOrProc)
                && !StringUtils.isNullOrEmpty(what.toString())) {
            if (storedProcedure) {
                if (queryType.equals("Data Source Select query")) {
                    if (inParams.size() > 0) {
                        generatedQuery = new StringBuilder("{call ").append(selectedTableOrProc).append("(")
                                .append(columnPropsValues).append(")};").toString();
                    } else {
                        generatedQuery = new StringBuilder("{call ").append(selectedTableOrProc).append("()};").toString();
                    }
                } else if (queryType.equals("Data Sink Insert query")) {
                    generatedQuery = new StringBuilder("{call ").append(selectedTableOrProc).append("(")
                            .append(columnPropsValues).append(")};").toString();
                }
            } else {
                if (queryType.equals("Data Source Select query")) {
                    generatedQuery = new StringBuilder("select ").append(columnNames).append(" from ")
                            .append(selectedTableOrProc).append(";").toString();
                } else if (queryType.equals("Data Sink Insert query")) {
                    generatedQuery = new StringBuilder("insert into ").append(selectedTableOrProc).append("(")
                            .append(columnNames).append(") values (").append(columnPropsValues).append(");").toString();
                }
            }
            // With Add Properties ticked, every existing test step property is removed, and one is
            // added per picked column.
            if (!jdbcRequest && ((JCheckBox) addProperties.getComponent()).isSelected()) {
                String[] props = testPropertyHolder.getPropertyNames();
                for (String prop : props) {
                    testPropertyHolder.removeProperty(prop);
                }

                for (String clmn : selectedColumns) {
                    testPropertyHolder.addProperty(clmn);
                }
            }
            setQuery(generatedQuery);
        } else {
            // With nothing to query, both query types drop all test step properties, whatever the
            // checkbox says.
            if (!jdbcRequest) {
                if (queryType.equals("Data Source Select query")) {
                    String[] props = testPropertyHolder.getPropertyNames();
                    for (String prop : props) {
                        testPropertyHolder.removeProperty(prop);
                    }
                } else if (queryType.equals("Data Sink Insert query")) {
                    String[] props = testPropertyHolder.getPropertyNames();
                    for (String prop : props) {
                        testPropertyHolder.removeProperty(prop);
                    }
                }
            }
            setQuery(null);
        }

    }

    /**
     * Runs only with Add Properties ticked on a non-JDBC owner. It removes all test step
     * properties, then adds one per output column: the column's alias if it has one. Otherwise a
     * name is derived from the expression and also written into the select list as an alias, so
     * the result column name matches the property.
     */
    private void handleOkConfigureQueryBuilder() {
        QueryStatistics qs = queryBuilder.getQueryStatistics();
        StatisticsOutputColumnList outputColumns = qs.getOutputColumns();

        if (!jdbcRequest && ((JCheckBox) addProperties.getComponent()).isSelected()) {
            String[] props = testPropertyHolder.getPropertyNames();
            for (String prop : props) {
                testPropertyHolder.removeProperty(prop);
            }
            // Splits at the first occurrence of FROM in any case: the part before gets aliases and
            // the rest is kept. When FROM is missing or at position 0, the whole query counts as
            // the select list.
            int fromIndex = query.toUpperCase().indexOf("FROM");
            String replacingQueryPart = query;
            String restOfQuery = "";
            //split the select list from the FROM part
            if (fromIndex > 0) {
                replacingQueryPart = query.substring(0, fromIndex);
                restOfQuery = query.substring(fromIndex);
            }

            HashMap<String, String> wrappedInSelectAll = new HashMap<String, String>();
            //columns not written out in the select list (selected via '*') are aliased later by unwrapSelectAll
            for (int i = 0; i < outputColumns.getCount(); i++) {
                StatisticsOutputColumn outputColumn = outputColumns.get(i);
                String propName = outputColumn.getExpressionAlias();
                if (StringUtils.isNullOrEmpty(outputColumn.getExpressionAlias())) {
                    // Trace: for "SELECT orders.id FROM orders" the expression orders.id keeps its
                    // two parts and becomes property orders_id, and the select list becomes
                    // "SELECT orders.id as orders_id ".
                    String toReplace = outputColumn.getExpression();
                    String columnName = makeColumnPrefixAsInFrom(toReplace,
                            restOfQuery);
                    // Dots become underscores and quotes are stripped, so a quoted "orders"."id"
                    // still yields orders_id.
                    propName = columnName.replace(TABLE_NAME_SEPARATOR, '_');
                    propName = StringUtils.removeSingleAndDoubleQuotes(propName);
                    String withAlias = columnName + " as " + propName;
                    // The lookahead requires a non-word character after the match, so "id" is not
                    // replaced inside "id2". The expression text is matched literally.
                    Pattern columnNamePattern = Pattern.compile(Pattern.quote(toReplace) + "(?=\\W)");
                    Matcher columnNameMatcher = columnNamePattern
                            .matcher(replacingQueryPart);
                    if (columnNameMatcher.find()) {
                        replacingQueryPart = columnNameMatcher
                                .replaceAll(withAlias);
                    } else {
                        // An expression not found literally in the select list is stashed with its
                        // alias, for unwrapSelectAll to put in place of a '*'.
                        wrappedInSelectAll.put(toReplace, withAlias);
                    }

                }
                // Every output column adds one property, aliased or not.
                testPropertyHolder.addProperty(propName);
            }
            if (!wrappedInSelectAll.isEmpty()) {
                replacingQueryPart = unwrapSelectAll(replacingQueryPart,
                        wrappedInSelectAll);
            }
            // The rebuilt select list is joined back to the untouched FROM part.
            query = replacingQueryPart + restOfQuery;
        }
    }

    /**
     * Labels the OK click by owner type; mock services get their own action and report their
     * class's simple name.
     */
    private void sendAnalyticsForOkAction() {
        if (modelItem instanceof WsdlDataSourceTestStep) {
            Analytics.trackAction(ReadyApiActions.OK_CLICK_IN_GRAPHICAL_SQL_BUILDER, "Source", "DataSource");
        } else if (modelItem instanceof JdbcRequestTestStep) {
            Analytics.trackAction(ReadyApiActions.OK_CLICK_IN_GRAPHICAL_SQL_BUILDER, "Source", "JdbcRequest");
        } else if (modelItem instanceof WsdlDataSinkTestStep) {
            Analytics.trackAction(ReadyApiActions.OK_CLICK_IN_GRAPHICAL_SQL_BUILDER, "Source", "DataSink");
        } else if (modelItem instanceof AbstractMockService) {
            Analytics.trackAction(ReadyApiActions.OK_CLICK_IN_GRAPHICAL_SQL_BUILDER_SERVICE_V, "Source",
                    modelItem.getClass().getSimpleName());
        }
    }

    /**
     * Same labelling when a query dialog opens.
     */
    private void sendAnalyticsOnWizardShow() {
        if (modelItem instanceof WsdlDataSourceTestStep) {
            Analytics.trackAction(ReadyApiActions.OPEN_GRAPHICAL_SQL_BUILDER, "Source", "DataSource");
        } else if (modelItem instanceof JdbcRequestTestStep) {
            Analytics.trackAction(ReadyApiActions.OPEN_GRAPHICAL_SQL_BUILDER, "Source", "JdbcRequest");
        } else if (modelItem instanceof WsdlDataSinkTestStep) {
            Analytics.trackAction(ReadyApiActions.OPEN_GRAPHICAL_SQL_BUILDER, "Source", "DataSink");
        } else if (modelItem instanceof AbstractMockService) {
            Analytics.trackAction(ReadyApiActions.OPEN_GRAPHICAL_SQL_BUILDER_SERVICE_V,
                    "Source", modelItem.getClass().getSimpleName());
        }
    }

    /**
     * Shortens a column expression with more than two parts to table and column, keeping any
     * prefix the FROM text writes before the table. Trace: "mydb.orders.id" with FROM part "FROM
     * mydb.orders o" finds orders at 10, a '.' at 9 and whitespace at 4, so the result is
     * "mydb.orders.id"; with "FROM orders" it is "orders.id". Two-part names come back unchanged.
     */
    private String makeColumnPrefixAsInFrom(String columnName,
            String fromPart) {
        String nameWithoutDB = columnName;
        String[] nameParts = columnName.split("\\" + TABLE_NAME_SEPARATOR);
        if (nameParts.length > 2) {
            String tableName = nameParts[nameParts.length - 2];
            int tableNameIndex = fromPart.indexOf(tableName);
            int prefixIndex = getNamePrefixIndex(fromPart, tableNameIndex);

            if (prefixIndex >= 0) {
                tableName = new StringBuilder(String.valueOf(fromPart.substring(prefixIndex, tableNameIndex)))
                        .append(tableName)
                        .toString();
            }
            nameWithoutDB = new StringBuilder(String.valueOf(tableName)).append(TABLE_NAME_SEPARATOR)
                    .append(nameParts[nameParts.length - 1])
                    .toString();
        }
        return nameWithoutDB;
    }

    /**
     * True for a mock service owner with a ServiceV license, which opens the builder without a Pro
     * license.
     */
    private boolean isForVirtDatasource() {
        if (modelItem instanceof AbstractMockService && StaticLicenseFacade
                .isValidLicensePresent(LicensedModule.ServiceV)) {
            return true;
        }
        return false;
    }

    /**
     * If the character just before nameStartIndex is '.', walks back to the nearest whitespace and
     * returns the index after it, the start of the qualifier. Otherwise, or when that dot is at
     * position 0, it returns -1; a nameStartIndex of -1 from a failed indexOf also gives -1.
     */
    private int getNamePrefixIndex(String sql, int nameStartIndex) {
        int prefixEndIndex = nameStartIndex - 1;
        if (prefixEndIndex > 0 && sql
                .charAt(prefixEndIndex) == TABLE_NAME_SEPARATOR) {
            int prefixBeginIndex = prefixEndIndex;
            do {
                prefixBeginIndex--;
            } while (!Character.isWhitespace(sql.charAt(prefixBeginIndex)));
            return ++prefixBeginIndex;
        }
        return -1;
    }

    // replaces each (optionally table-prefixed) '*' with the aliased columns it stands for
    private String unwrapSelectAll(String replacingQueryPart,
            HashMap<String, String> wrappedInSelectAll) {
        // Only a '*' after position 0 is handled. Trace: in "SELECT o.* " the star is at 9 and the
        // qualifier starts at 7, so tableName is "o.", and each stashed expression containing "o."
        // contributes its alias, joined by ", ", in place of "o.*".
        int selectAllIndex = 0;
        while ((selectAllIndex = replacingQueryPart.indexOf('*', selectAllIndex)) > 0) {
            final StringBuffer aliases = new StringBuffer();
            int tableNameIndex = getNamePrefixIndex(replacingQueryPart, selectAllIndex);
            if (tableNameIndex >= 0) {
                String tableName = replacingQueryPart.substring(tableNameIndex, selectAllIndex);
                // Matching is a plain substring test of the qualifier, dot included, against each
                // stashed expression.
                for (String column : wrappedInSelectAll.keySet()) {
                    if (column.contains(tableName)) {
                        if (aliases.length() != 0) {
                            aliases.append(", ");
                        }
                        aliases.append(wrappedInSelectAll.get(column));
                    }
                }
            } else {
                // A bare '*' has no qualifier, so only the star itself is replaced, by all stashed
                // aliases in HashMap iteration order.
                tableNameIndex = selectAllIndex;
                for (String column : wrappedInSelectAll.keySet()) {
                    if (aliases.length() != 0) {
                        aliases.append(", ");
                    }
                    aliases.append(wrappedInSelectAll.get(column));
                }
            }
            // String.replace swaps every occurrence of the qualifier-and-star text, and the search
            // resumes one past the old star position.
            replacingQueryPart = replacingQueryPart.replace(
                    replacingQueryPart.substring(tableNameIndex, selectAllIndex + 1),
                    aliases.toString());
            ++selectAllIndex;
        }
        return replacingQueryPart;
    }

    /**
     * Runs the editor's SQL against the current connection and shows the rows in the Result
     * Preview tab.
     */
    public class TestQueryAction extends AbstractAction {
        public TestQueryAction() {
            SVGIconUtils.setStateImagesToAction(this, "/start.svg");
            putValue(Action.SHORT_DESCRIPTION, "Test Query");
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            try {
                String sql = queryBuilderArea.getText();
                // With a named connection, its current values are copied into the working fields
                // before connecting.
                if (!"<None>".equals(selectedDbConnName) && dbConnContainer != null) {
                    DatabaseConnection conn = dbConnContainer.getResourceByName(selectedDbConnName);
                    driver = conn.getDriver();
                    connectionString = conn.getConnectionString();
                    password = conn.getPassword();
                    connectionPropertiesHolder.updateFromPropertiesHolder(conn.getConnectionProperties());
                }
                connection = getDatabaseConnectionForQuery(driver, connectionString, password, modelItem,
                        connectionPropertiesHolder.getJdbcConnectionProperties());
                // Cancelling the prompt runs nothing, but the finally still closes the connection.
                String rows = UISupport.prompt("Specify max rows to retreive (0 = all)", "Execute Query", "0");

                if (rows != null) {
                    NamedParameterStatement p = new NamedParameterStatement(connection, sql, false);
                    // Auto-commit is turned off so the finally can roll back anything the
                    // statement changed.
                    connection.setAutoCommit(false);

                    // Each prepared property is property-expanded and bound by name to the
                    // matching ":name" placeholder.
                    StringToStringMap properties = getPreparedProperties();
                    for (String key : properties.keySet()) {
                        String value = PropertyExpander.expandProperties(
                                context, properties.get(key));
                        p.setString(key, value);
                    }

                    // fetchSize takes effect only here, on the underlying prepared statement.
                    PreparedStatement ps = p.getStatement();
                    if (fetchSize != null) {
                        ps.setFetchSize(fetchSize);
                    }
                    try {
                        // A non-numeric row limit is logged and the statement keeps its default;
                        // in JDBC a limit of 0 means no limit.
                        ps.setMaxRows(Integer.parseInt(rows));
                    } catch (NumberFormatException e) {
                        Logging.logError(e);
                    }

                    // The grid is rebuilt from the whole result set before the statement is
                    // closed.
                    ResultSet rs = ps.executeQuery();
                    // add table
                    addTableContent(rs);

                    if (rs != null) {
                        rs.close();
                    }
                    ps.close();
                    // Switches to the result tab and shows the row count in its title.
                    sqlPreviewPane.setSelectedIndex(1);
                    sqlPreviewPane
                            .setTitleAt(1, new StringBuilder("Result Preview (").append(tableModel.getRowCount())
                                    .append(" rows)")
                                    .toString());
                }
            } catch (IllegalArgumentException e) {
                Logging.logError(e);
            } catch (SoapUIException e) {
                Logging.logError(e);
                UISupport.showErrorMessage(e.getMessage());
            } catch (SQLException e) {
                Logging.logError(e);
                UISupport.showErrorMessage(new StringBuilder(
                        "Can't get the Connection for specified properties; ")
                        .append(e.toString()).toString());
            } catch (Exception e) {
                Logging.logError(e);
            } finally {
                // Rolls back only an open connection still in manual commit mode, then closes it;
                // close errors are logged.
                if (connection != null) {
                    try {
                        if (!connection.isClosed() && !connection.getAutoCommit()) {
                            connection.rollback();
                        }
                        connection.close();
                    } catch (SQLException e) {
                        Logging.logError(e);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the grid from scratch: one column per result column, named by getColumnName, and
     * every value read as a string; JDBC indexes are 1-based, hence i + 1.
     */
    private void addTableContent(ResultSet rs) throws SQLException {
        clearTableContent();
        ResultSetMetaData rsMetaData = rs.getMetaData();
        int columnNumber = rsMetaData.getColumnCount();

        for (int i = 0; i < columnNumber; i++) {
            tableModel.addColumn(rsMetaData.getColumnName(i + 1));
        }

        int rowCount = 0;
        while (rs.next()) {
            Vector<String> row = new Vector<String>();
            for (int i = 0; i < columnNumber; i++) {
                row.add(i, rs.getString(i + 1));
            }
            tableModel.addRow(row);
            rowCount++;
        }

        // Notifies listeners of the added rows; for an empty result the range is 0 to 0.
        tableModel.fireTableRowsInserted(0, rowCount);
        rs.close();
    }

    /**
     * Drops all columns, then removes row 0 once per original row so indexes never shift under the
     * loop. It fires one deletion event for the removed range and resets the tab title to 0 rows.
     */
    private void clearTableContent() {
        tableModel.setColumnIdentifiers((Vector) null);
        int cnt = tableModel.getRowCount();

        for (int i = 0; i < cnt; i++) {
            tableModel.removeRow(0);
        }

        if (cnt > 0) {
            tableModel.fireTableRowsDeleted(0, cnt - 1);
        }
        sqlPreviewPane.setTitleAt(1,
                new StringBuilder("Result Preview (").append(tableModel.getRowCount()).append(" rows)").toString());
        logTable.revalidate();
    }

    private class ClearPreviewAction extends AbstractAction {
        public ClearPreviewAction() {
            putValue(Action.SMALL_ICON,
                    SVGCollectionManager.getOrCreateImage("/clear.svg", SVGIconState.DEFAULT));
            putValue(Action.SHORT_DESCRIPTION, "Clears result preview");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            clearTableContent();
        }
    }

    /**
     * Prompts for a name and adds a prepared property with an empty value; a cancelled prompt adds
     * nothing.
     */
    private class AddPreparedPropertyAction extends AbstractAction {
        public AddPreparedPropertyAction() {
            SVGIconUtils.setStateImagesToAction(this, "/add.svg");
            putValue(Action.SHORT_DESCRIPTION, "Adds a Prepared Property");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            Object header = UISupport.prompt("Specify name of property to add", "Add Property", "");

            if (header != null) {
                prepPropTableModel.add(header.toString(), "");

                // Nested invokeLater calls let the new row appear before it is scrolled to and
                // selected, and let the selection settle before its value cell is edited and the
                // editor focused.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        int row = prepPropLogTable.getRowCount() - 1;
                        prepPropLogTable.scrollRectToVisible(prepPropLogTable.getCellRect(row, 1, true));
                        prepPropLogTable.setRowSelectionInterval(row, row);

                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                prepPropLogTable.editCellAt(prepPropLogTable.getRowCount() - 1, 1);
                                prepPropLogTable.getEditorComponent().requestFocusInWindow();
                            }
                        });
                    }
                });
            }
        }
    }

    private class RemovePreparedPropertyAction extends AbstractAction {
        public RemovePreparedPropertyAction() {
            SVGIconUtils.setStateImagesToAction(this, "/delete.svg");
            putValue(Action.SHORT_DESCRIPTION, "Removes the selected Prepared Properties from this Data Source");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Does nothing without a selected row, and removes the row only after confirmation.
            int row = prepPropLogTable.getSelectedRow();
            if (row == -1) {
                return;
            }

            if (UISupport.confirm("Delete selected property?", "Remove Property")) {
                prepPropTableModel.remove(row);
            }
        }
    }

    /**
     * Small toolbar with add and remove actions over the prepared properties table. The model
     * wraps preparedProperties, and each existing entry is also passed to its add with the value
     * property-expanded against context.
     */
    private JPanel buildPreparedProperties() {
        JPanel preparedPropsComponent = new JPanel();

        JXToolBar toolbar = UISupport.createSmallToolbar();

        RemovePreparedPropertyAction removePropertyAction = new RemovePreparedPropertyAction();

        AddPreparedPropertyAction addPropertyAction = new AddPreparedPropertyAction();
        JButton addPropertyButton = UISupport.createToolbarButton(addPropertyAction);
        toolbar.add(addPropertyButton);

        JButton removePropertyButton = UISupport.createToolbarButton(removePropertyAction);
        toolbar.add(removePropertyButton);

        prepPropTableModel = new StringToStringMapTableModel(preparedProperties, "Name",
                "Value", true);
        prepPropLogTable = JTableFactory.getInstance().makeJXTable(prepPropTableModel);
        prepPropLogTable.setHorizontalScrollEnabled(true);

        preparedPropsComponent.setLayout(new BorderLayout(2, 2));
        preparedPropsComponent.add(toolbar, BorderLayout.NORTH);
        preparedPropsComponent.add(new CommonJScrollPane(prepPropLogTable), BorderLayout.CENTER);

        // A null map skips the loop and leaves the table empty.
        if (preparedProperties != null) {
            for (String key : preparedProperties.keySet()) {
                String value = PropertyExpander.expandProperties(
                        context, preparedProperties.get(key));
                prepPropTableModel.add(key, value);
            }
            return preparedPropsComponent;
        }
        return preparedPropsComponent;
    }

    /**
     * Null when no old map was given and no data source procedure query has been generated.
     */
    public StringToStringMap getPreparedProperties() {
        return preparedProperties;
    }

    /**
     * Drops the reference to the last query dialog.
     */
    public void release() {
        configureQuery = null;
    }
}
