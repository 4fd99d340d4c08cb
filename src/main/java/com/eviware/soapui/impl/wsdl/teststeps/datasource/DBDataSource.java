/*
 * Supplies rows to test steps and mocks from a JDBC query or stored procedure, and builds the
 * Swing form pieces that configure it. The call order is prepare, then load, then repeated next,
 * then finish. Prepare opens the connection, either a named project or environment connection or
 * an inline driver, connection string and password. Load expands the SQL, binds prepared
 * properties as named parameters and executes it. Next walks rows and any further result sets into
 * a reused map keyed by the requested property names, and finish closes the statement, result set
 * and connection. The test-runner and mock-runner overloads delegate to the same internal methods,
 * which share the connection, statement, resultSet, lastResult and columnNames fields.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.NamedParameterStatement;
import com.eviware.soapui.impl.wsdl.support.DatabaseConnectionPropertiesHolder;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.ResourceContainerListener;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.propertiesheader.PreparedPropertiesHeadersInspector;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.propertiesheader.PreparedPropertiesHeadersInspectorFactory;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.mock.MockRunContext;
import com.eviware.soapui.model.mock.MockRunner;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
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
import com.eviware.soapui.support.types.StringToStringMap;
import com.eviware.soapui.support.xml.SyntaxEditorUtil;
import com.welvitro.ready.core.Logging;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.Document;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

public abstract class DBDataSource extends AbstractDataSource {
    /**
     * Labels that key the form components; the setters pass them to form.setComponentValue and the
     * listeners read values back by the same keys.
     */
    protected static final String DRIVER_FIELD = "Driver";
    protected static final String CONNSTR_FIELD = "Connection String";
    protected static final String PASS_FIELD = "Password";
    public static final String QUERY_FIELD = "SQL Query";
    protected static final String FETCH_SIZE_FIELD = "Fetch Size";
    protected static final String STOREDPROCEDURE_FIELD = "Stored Procedure";
    protected static final String DATA_CONNECTION_FIELD = "Connection";
    protected static final String QUERY_ELEMENT = "query";
    protected static final String STOREDPROCEDURE_ELEMENT = "stored-procedure";
    protected static final String FETCH_SIZE_ELEMENT = "fetchSize";

    protected static final String DRIVER_ELEMENT = "driver";
    protected static final String CONNSTR_ELEMENT = "connstr";
    protected static final String PASS_ELEMENT = "pass";
    public final static String TRAVERSE_FOCUS = "traverseFocus";
    public final static String TRAVERSE_FOCUS_BACKWARD = "traverseFocusBackward";
    public final static String CREATE_NEW = "Create New";

    protected JPanel panel;
    protected JScrollPane panelScrollPane;

    protected String driver;
    protected String connectionString;
    protected String password;
    protected DatabaseConnectionPropertiesHolder connectionPropertiesHolder;
    protected DatabaseConnection databaseConnection;
    protected String dbConnectionName;
    protected AbstractResourceContainer<DatabaseConnection> dbConnContainer;
    protected String query;
    protected ListStyleForm form;
    protected Connection connection;
    protected RSyntaxTextArea queryArea;
    protected String fetchSize;
    protected boolean storedProcedure;
    /**
     * Upper-cased names of the current result set's columns, rebuilt for each new result set and
     * searched by columnNamesMatchProperty.
     */
    protected Set<String> columnNames = new HashSet<String>();
    protected ResultSet resultSet;
    protected PreparedStatement statement;
    /**
     * Row map reused across calls: it is empty after prepare, filled per row, and set to null when
     * no result set with rows remains, which is what isExhausted tests.
     */
    protected StringToStringMap lastResult;
    /**
     * 0 or 1 after load, depending on whether the first result is a result set, then raised by one
     * for each later result set that yields a row.
     */
    protected int resultSetCount;
    protected DBConnectionAndQueryWizard dbConnAndQueryWizard;
    protected JTextField driverTextField;
    protected JTextField connStrTextField;
    protected JPasswordField passField;
    /**
     * True only while repopulateDbConnectionCombo is rebuilding the combo items.
     */
    protected boolean isRepopulating;
    protected String activeEnvironmentName;
    /**
     * Set when a project connection is chosen or created; together with environment mode it
     * decides whether the reconfigure button is enabled.
     */
    protected boolean isProjectDbConnectionSelected;
    protected JButton reconfigureConnectionButton;
    private JComboBox dbConnectionCombo;
    private final static MessageSupport MESSAGES = MessageSupport.getMessages(DBDataSource.class);
    private static final Logger log = LogManager.getLogger(DBDataSource.class);
    private PreparedPropertiesHeadersInspector preparedPropertiesInspector;

    public static final String TYPE = "DB";

    public DBDataSource() {
        super(TYPE, MESSAGES.get("DBDataSource.Description"));
    }

    public DBDataSource(String name, String description) {
        super(name, description);
    }

    public void load(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception {
        internalLoad(context);
    }

    //----------------Fetch Size----------------------//
    protected String fetchSizeToString() {
        // fetchSize is already a String, so only null needs mapping, to the empty text shown in
        // the field.
        return fetchSize == null ? "" : fetchSize.toString();
    }

    protected void setFetchSizeQueryWizard() {
        // Only a value that parses as an integer reaches the wizard; empty or non-numeric text
        // leaves the wizard unchanged.
        Integer fetchSize = getFetchSize();
        if (fetchSize != null) {
            dbConnAndQueryWizard.setFetchSize(fetchSize);
        }
    }

    protected void internalLoad(PropertyExpansionContext context) throws SQLException {
        // Prepared properties become named parameters of the statement; each value is
        // property-expanded before binding.
        StringToStringMap props = getDataSourceContainer().getPreparedProperties();

        String sql;
        if (storedProcedure) {
            sql = PropertyExpander.expandProperties(context, query);
            // The call escape is added only when the expanded text has neither the prefix nor the
            // suffix, so "myproc(:id)" becomes "{call myproc(:id)}", while text already in "{call
            // ...}" form is left alone.
            if (!sql.startsWith("{call ") && !sql.endsWith("}")) {
                sql = "{call " + sql + "}";
            }
        } else {
            sql = PropertyExpander.expandProperties(context, query);
        }

        // Auto-commit is turned off before the statement is built; internalFinish commits when
        // auto-commit is off, just before it closes the connection.
        connection.setAutoCommit(false);
        NamedParameterStatement p = new NamedParameterStatement(connection, sql, false);

        for (String key : props.keySet()) {
            String value = PropertyExpander.expandProperties(context, props.get(key));
            p.setString(key, value);
        }

        statement = p.getStatement();

        // Fetch size has to be set on the statement before execute for it to affect how rows are
        // fetched.
        setFetchSize();

        statement.execute();
        // getResultSet returns null when the first result is an update count; next then moves on
        // through getNextResultSet.
        resultSet = statement.getResultSet();
        getColumnNamesForCurrentResultSet();

        resultSetCount = resultSet == null ? 0 : 1;
    }

    protected void setFetchSize() throws SQLException {
        Integer fetchSize = getFetchSize();
        if (fetchSize != null) {
            statement.setFetchSize(fetchSize);
        }
    }

    protected Integer getFetchSize() {
        // Empty text means no fetch size. "500" gives 500; "abc" is logged and also gives null, so
        // a bad value never stops the query.
        try {
            if (StringUtils.isNullOrEmpty(fetchSize)) {
                return null;
            } else {
                return Integer.parseInt(fetchSize);
            }
        } catch (NumberFormatException e) {
            Logging.logError(e, MESSAGES.get("DBDataSource.FetchSize.Error"));
            return null;
        }
    }

    private void getColumnNamesForCurrentResultSet() throws SQLException {
        // Cleared first so names from a previous result set cannot match properties of the new
        // one.
        columnNames.clear();
        if (resultSet != null) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            if (storedProcedure) {
                // JDBC columns are 1-based, so loop index c reads column c + 1.
                for (int c = 0; c < metaData.getColumnCount(); c++) {
                    columnNames.add(metaData.getColumnName(c + 1).toUpperCase());
                }
            } else {
                for (int c = 0; c < metaData.getColumnCount(); c++) {
                    String fullColumnName = "";
                    // For a plain query the name is TABLE.COLUMN when the driver reports a table,
                    // and just COLUMN otherwise; when the label differs from the column name, the
                    // label alone replaces both. Example: column name on table users with label
                    // name gives "USERS.NAME", and with label n gives "N".
                    if (!StringUtils.isNullOrEmpty((metaData.getTableName(c + 1)))) {
                        fullColumnName = fullColumnName + metaData.getTableName(c + 1).toUpperCase() + '.';
                    }
                    fullColumnName = fullColumnName + metaData.getColumnName(c + 1).toUpperCase();
                    if (!metaData.getColumnLabel(c + 1).equals(metaData.getColumnName(c + 1))) {
                        fullColumnName = metaData.getColumnLabel(c + 1).toUpperCase();
                    }
                    columnNames.add(fullColumnName);
                }
            }
            log.info(String.format(MESSAGES.get("DBDataSource.ResultSet.Info.Log"), columnNames.size()));
        }
    }

    public boolean isLoaded() {
        // True once load has produced a result set, even if it has no rows; it turns false again
        // only when internalFinish clears resultSet.
        if (resultSet != null) {
            return true;
        } else {
            return false;
        }
    }

    public void prepare(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws SQLException, SoapUIException {
        internalPrepare(context);

    }

    /**
     * Only opens the connection; the query runs later in internalLoad.
     */
    public void internalPrepare(PropertyExpansionContext context) throws SoapUIException, SQLException {
        getDatabaseConnection(context);
    }

    public boolean isExhausted() {
        // Exhausted means a result set was loaded and getNextResultSet found no further rows.
        // Before the first next, lastResult is the empty map created in getDatabaseConnection, so
        // a fresh source does not read as exhausted.
        if (resultSet != null && lastResult == null) {
            return true;
        } else {
            return false;
        }
    }

    public synchronized StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext context, List<String> properties) throws Exception {

        return internalNext(properties);
    }

    /**
     * Advances one row in the current result set, or moves to the next result set when this one is
     * spent or throws. The returned map is a clone because lastResult is cleared and refilled on
     * the following call.
     */
    public StringToStringMap internalNext(List<String> properties) throws SQLException {
        try {
            if (resultSet != null) {
                try {
                    if (resultSet.next()) {
                        getNextResults(properties);
                    } else {
                        getNextResultSet(properties);
                    }
                } catch (SQLException e) {
                    log.warn(e);
                    getNextResultSet(properties);
                }
            } else {
                getNextResultSet(properties);
            }

            // Null here means no rows remain in any result set.
            return lastResult == null ? null : (StringToStringMap) lastResult.clone();
        } catch (Exception e) {
            Logging.logError(e);
            // Errors other than the row-read case above are logged and rethrown to the caller.
            throw e;
        }
    }

    /**
     * Walks the statement's remaining results until one result set has at least one row. Update
     * counts and empty result sets are skipped. When no results remain, lastResult stays
     * null, which marks the source as exhausted.
     */
    private void getNextResultSet(List<String> properties) throws SQLException {
        lastResult = null;

        // Standard JDBC termination: results are exhausted only when getMoreResults is false and
        // the update count is -1; an update count alone keeps the loop going.
        while (statement.getMoreResults() || statement.getUpdateCount() != -1) {
            if (resultSet != null) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    // A result set that fails to close is dropped before the error is rethrown, so
                    // later calls do not retry it.
                    resultSet = null;
                    throw e;
                }
            }

            // An update count has no result set; the last one is kept, so the source still reads
            // as loaded, and as exhausted once no results remain.
            ResultSet nextResultSet = statement.getResultSet();
            if (nextResultSet == null) {
                continue;
            }
            resultSet = nextResultSet;

            // Only a result set with at least one row ends the loop; an empty one is skipped,
            // though it stays in resultSet.
            if (resultSet.next()) {
                getColumnNamesForCurrentResultSet();
                getNextResults(properties);
                // Counted only here, so resultSetCount reflects result sets that yielded a row
                // after the first.
                resultSetCount++;
                break;
            }
        }
    }

    private void getNextResults(List<String> properties) throws SQLException {
        // The same map instance is reused across rows; callers receive clones from internalNext.
        if (lastResult == null) {
            lastResult = new StringToStringMap();
        } else {
            lastResult.clear();
        }

        // With a null property list the row is read but the map stays empty.
        if (properties != null) {
            for (String property : properties) {
                // if the property doesn't match any column in current result set, we set the result as null
                String value = columnNamesMatchProperty(property.toUpperCase()) ? resultSet.getString(property) : null;
                lastResult.put(property, value);
            }
        }

    }

    /**
     * Substring match against the stored names: property "ID" matches "USERS.ID" as well as
     * "USERID", and also matches a bare label such as "ID".
     */
    private boolean columnNamesMatchProperty(String property) {
        for (String colName : columnNames) {
            if (colName.contains(property)) {
                return true;
            }
        }

        return false;
    }

    public void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        internalFinish();
        super.finish(testRunner, testRunContext);
    }

    public void internalFinish() {
        // Each close step has its own try so a failure in one still lets the later steps run;
        // fields are reset only when a connection was open.
        if (connection != null) {
            try {
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException e) {
                Logging.logError(e);
            }
            try {
                if (resultSet != null) {
                    resultSet.close();
                }
            } catch (SQLException e) {
                Logging.logError(e);
            }
            try {
                // Auto-commit was switched off in internalLoad, so pending work is committed here
                // before the connection closes.
                if (!connection.getAutoCommit()) {
                    connection.commit();
                }
                connection.close();
            } catch (SQLException e) {
                Logging.logError(e);
            }
            resultSet = null;
            connection = null;
            statement = null;
        }

    }

    public int getResultSetCount() {
        return resultSetCount;
    }

    public boolean isStoredProcedure() {
        return storedProcedure;
    }

    public void setStoredProcedure(boolean storedProcedure) {
        // When the form is built the value goes into its component instead of the field; otherwise
        // the field is set and the configuration saved at once.
        if (this.form != null) {
            this.form.setComponentValue(STOREDPROCEDURE_FIELD, Boolean.toString(storedProcedure));
        } else {
            this.storedProcedure = storedProcedure;
            saveConfig();
        }
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        // With the editor open, setText triggers the document listener added in addQueryArea,
        // which copies the text into query and saves.
        if (this.queryArea != null) {
            this.queryArea.setText(query);
        } else {
            this.query = query;
            saveConfig();
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        if (form != null) {
            form.setComponentValue(PASS_FIELD, password);
        } else {
            this.password = password;
            saveConfig();
        }
    }

    public String getConnectionString() {
        return connectionString;
    }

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

    public void setDriver(String driver) {
        if (form != null) {
            form.setComponentValue(DRIVER_FIELD, driver);
        } else {
            this.driver = driver;
            saveConfig();
        }
    }

    public DatabaseConnectionPropertiesHolder getConnectionProperties() {
        return connectionPropertiesHolder;
    }

    public void setConnectionProperties(DatabaseConnectionPropertiesHolder propertiesHolder) {
        // The holder is created on first use and then updated from the given holder, so the
        // instance held here stays the same across calls.
        if (connectionPropertiesHolder == null) {
            connectionPropertiesHolder = new DatabaseConnectionPropertiesHolder();
        }
        connectionPropertiesHolder.updateFromPropertiesHolder(propertiesHolder);
    }

    public String getDbConnectionName() {
        return dbConnectionName;
    }

    public void setDbConnectionName(String dbConnectionName) {
        if (form != null) {
            form.setComponentValue(DATA_CONNECTION_FIELD, dbConnectionName);
        } else {
            this.dbConnectionName = dbConnectionName;
            saveConfig();
        }
    }

    protected void getDatabaseConnection(PropertyExpansionContext context) throws SoapUIException, SQLException {
        // A non-empty name other than "<None>" selects a named connection from the container;
        // otherwise the inline driver, connection string and password are used.
        if (StringUtils.hasContent(dbConnectionName) && !dbConnectionName.equals("<None>")) {
            // The container is looked up lazily and kept in the field for later calls.
            if (dbConnContainer == null) {
                dbConnContainer = getDataSourceContainer().getDatabaseConnectionContainer();
            }
            databaseConnection = dbConnContainer.getResourceByName(dbConnectionName);
            if (databaseConnection == null) {
                // A configured name that no longer resolves fails the prepare step with the name
                // in the message, rather than silently falling back to the inline settings.
                throw new SoapUIException(String.format(MESSAGES.get("DBDataSource.DatabaseConnection.Error"), dbConnectionName));
            }
            connection = JdbcUtils.initConnection(context, databaseConnection.getDriver(), databaseConnection.getConnectionString(), databaseConnection.getPassword(), databaseConnection.getJdbcConnectionProperties());
        } else {
            connection = JdbcUtils.initConnection(context, driver, connectionString, password, connectionPropertiesHolder == null ? null : connectionPropertiesHolder.getJdbcConnectionProperties());
        }

        // A fresh empty map resets isExhausted to false for the new run.
        lastResult = new StringToStringMap();
    }

    @Override
    public void release() {
        super.release();

        // The inspector exists only if getPreparedProperties was called, hence the null check.
        if (this.preparedPropertiesInspector != null) {
            this.preparedPropertiesInspector.release();
        }
    }

    @Override
    public JComponent getPreparedProperties() {
        // Created once on first request; later calls return the same component.
        if (preparedPropertiesInspector == null) {
            preparedPropertiesInspector = new PreparedPropertiesHeadersInspector(new PreparedPropertiesHeadersInspectorFactory.PreparedPropertiesHeadersModel(getDataSourceContainer()));
        }
        return preparedPropertiesInspector.getComponent();
    }

    /**
     * Mock runs share the internal lifecycle used by test runs.
     */
    public void prepare(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception {
        internalPrepare(context);
    }

    public void load(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception {
        internalLoad(context);
    }

    public StringToStringMap next(MockRunner mockRunner, MockRunContext context, List<String> properties) throws Exception {
        return internalNext(properties);
    }

    /**
     * Unlike the test-runner finish, this closes resources without calling super.finish.
     */
    public void finish(MockRunner testRunner, MockRunContext mockRunContext) {
        internalFinish();
    }

    protected WsdlProjectPro getProject() {
        // The cast expects the model item's project to be a WsdlProjectPro.
        return (WsdlProjectPro) ModelSupport.getModelItemProject(getDataSourceContainer().getModelItem());
    }

    protected void repopulateDbConnectionCombo() {
        // Keeps the current selection when the list is rebuilt, such as when the popup opens.
        if (dbConnectionCombo != null) {
            repopulateDbConnectionCombo((String) dbConnectionCombo.getSelectedItem());
        }
    }

    private void repopulateDbConnectionCombo(String selectedConnection) {
        if (dbConnectionCombo == null) {
            return;
        }
        isRepopulating = true;
        // Rebuilds the combo from the connections of the active environment, then reselects the
        // given connection under the active environment's resource name.
        WsdlProjectPro project = getProject();

        dbConnContainer = getDatabaseConnectionContainer();
        String[] dbConnectionsList = dbConnContainer.getResourceNames(project.getActiveEnvironment());
        activeEnvironmentName = project.getActiveEnvironmentName();
        // The environment suffix is stripped so the plain name can be re-qualified with the active
        // environment.
        String selectedConn = DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName(selectedConnection);

        dbConnectionCombo.removeAllItems();

        for (String dbConnStr : dbConnectionsList) {
            dbConnectionCombo.addItem(dbConnStr);
            // Selection and dbConnectionName are reapplied on each added item, so the chosen name
            // ends up as the environment-qualified form of selectedConn.
            if (StringUtils.hasContent(selectedConn)) {
                String envDatabaseName = DefaultDatabaseConnectionContainer.createEnvironmentResourceName(selectedConn, activeEnvironmentName);
                dbConnectionCombo.setSelectedItem(envDatabaseName);
                dbConnectionName = envDatabaseName;
            }

        }
        // The "<Create New>" entry is never left selected after a rebuild; it falls back to
        // "<None>".
        if (dbConnectionCombo.getSelectedItem().equals("<Create New>")) {
            dbConnectionCombo.setSelectedItem("<None>");
            dbConnectionName = "<None>";
        }
        isRepopulating = false;
    }

    protected DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
        WsdlProjectPro project = getProject();
        DefaultDatabaseConnectionContainer wizardDbConnContainer;
        // In environment mode the active environment's container is used; otherwise the
        // project-level one.
        if (project.isEnvironmentMode()) {
            wizardDbConnContainer = ((EnvironmentImpl) project.getActiveEnvironment()).getDatabaseConnectionContainer();
        } else {
            wizardDbConnContainer = project.getDatabaseConnectionContainer();
        }
        return wizardDbConnContainer;
    }

    private void cancelNewConnectionCreation() {
        // Returns the combo to "<None>" after a cancelled or failed creation and closes the popup.
        dbConnectionCombo.setSelectedItem("<None>");
        dbConnectionCombo.setPopupVisible(false);
        isProjectDbConnectionSelected = false;
    }

    protected void createNewConnection() {
        String name = UISupport.prompt(MESSAGES.get("DBDataSource.Dialog.Basic.UniqueName"), MESSAGES.get("DBDataSource.Dialog.Basic.NewConnection"), "");
        // A null name means the prompt was cancelled; addResource may also return null, and both
        // paths cancel.
        if (name != null) {
            databaseConnection = dbConnContainer.addResource(name);
            if (databaseConnection != null) {
                // The new connection is configured before it is added to and selected in the
                // combo.
                dbConnContainer.configureResource(databaseConnection);
                dbConnectionCombo.addItem(databaseConnection.getName());
                dbConnectionCombo.setSelectedItem(databaseConnection.getName());
                isProjectDbConnectionSelected = true;
            } else {
                cancelNewConnectionCreation();
            }
        } else {
            cancelNewConnectionCreation();
        }
    }

    protected boolean isConnectionGetName(WsdlProject project) {
        // A null name passes this check and gives true; only "<None>" or environment mode disable
        // reconfiguring.
        if ("<None>".equals(getDbConnectionName()) || project.isEnvironmentMode()) {
            return false;
        } else {
            return true;
        }
    }

    protected void addConnectionSection(ResourceContainerListener<DatabaseConnection> resourceContainerListener, AbstractAction configureDataConnectionAction,
                                        ItemListener itemListener) {
        // The listener is attached to whichever container matches the current environment mode.
        dbConnContainer = getDatabaseConnectionContainer();
        dbConnContainer.addResourceContainerListener(resourceContainerListener);
        WsdlProjectPro project = getProject();
        String[] dbConnectionsList = dbConnContainer.getResourceNames(project.getActiveEnvironment());
        activeEnvironmentName = project.getActiveEnvironmentName();

        Object selectedBDConnectionComboItem = null;
        // When the section is rebuilt, the old combo is refreshed first so its selection can be
        // carried over to the new combo.
        if (dbConnectionCombo != null) {
            repopulateDbConnectionCombo();
            selectedBDConnectionComboItem = dbConnectionCombo.getSelectedItem();
        }

        dbConnectionCombo = form.appendComboBox(DATA_CONNECTION_FIELD, dbConnectionsList,
                MESSAGES.get("JdbcDataSource.Dialog.Basic.DbConnection"));

        final ListCellRenderer listCellRenderer = dbConnectionCombo.getRenderer();
        // Wraps the existing renderer only to set accessible names, dropping the angle brackets
        // from "<None>" and "<Create New>".
        dbConnectionCombo.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component comp = listCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (comp instanceof JComponent) {
                    if ("<None>".equals(value)) {
                        comp.getAccessibleContext().setAccessibleName("None");
                    } else if ("<Create New>".equals(value)) {
                        comp.getAccessibleContext().setAccessibleName("Create New");
                    } else {
                        comp.getAccessibleContext().setAccessibleName(value.toString());
                    }
                }
                return comp;
            }
        });

        if (selectedBDConnectionComboItem != null) {
            dbConnectionCombo.setSelectedItem(selectedBDConnectionComboItem);
        }

        // With no saved name the combo shows "<None>" and the field takes the stripped form value;
        // otherwise the stored name is selected and resolved in the container.
        if (StringUtils.isNullOrEmpty(getDbConnectionName())) {
            dbConnectionCombo.setSelectedItem("<None>");
            dbConnectionName = DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName(form.getComponentValue(DATA_CONNECTION_FIELD));
        } else {
            dbConnectionCombo.setSelectedItem(getDbConnectionName());
            databaseConnection = dbConnContainer.getResourceByName(DefaultDatabaseConnectionContainer.removeEnvironmentFromResourceName(getDbConnectionName()));
        }

        reconfigureConnectionButton = ButtonFactory.createWhiteButton();
        reconfigureConnectionButton.setAction(configureDataConnectionAction);
        reconfigureConnectionButton.setRolloverIcon((ImageIcon) configureDataConnectionAction.getValue("rolloverIcon"));
        reconfigureConnectionButton.setDisabledIcon((ImageIcon) configureDataConnectionAction.getValue("disabledIcon"));
        reconfigureConnectionButton.setVisible(true);
        // Provisional state; the final enabled state is set at the end of this method.
        reconfigureConnectionButton.setEnabled(isConnectionGetName(project));
        form.addPushedRightComponent(reconfigureConnectionButton);
        form.appendSeparator();

        dbConnectionCombo.addPopupMenuListener(new PopupMenuListener() {

            // Refreshed every time the popup opens so the list follows changes to connections or
            // the active environment.
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                repopulateDbConnectionCombo();
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {

            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

            }
        });

        // A saved project connection is reselected under the active environment's name and marked
        // as selected.
        if (StringUtils.hasContent(getDbConnectionName()) && !"<None>".equals(getDbConnectionName())) {
            repopulateDbConnectionCombo(getDbConnectionName());
            dbConnectionCombo.setSelectedItem(DefaultDatabaseConnectionContainer.createEnvironmentResourceName(getDbConnectionName(), activeEnvironmentName));
            isProjectDbConnectionSelected = true;
        } else {
            dbConnectionCombo.setSelectedItem("<None>");
            isProjectDbConnectionSelected = false;
        }

        // Added after the initial selections so those setSelectedItem calls do not reach the
        // listener.
        dbConnectionCombo.addItemListener(itemListener);

        // "<None>" is normalised to null in the field once the combo reflects it.
        if ("<None>".equals(getDbConnectionName())) {
            dbConnectionName = null;
        }

        // The button is enabled only for a selected project connection outside environment mode,
        // with a real name.
        reconfigureConnectionButton.setEnabled(isProjectDbConnectionSelected && !project.isEnvironmentMode() && !"<None>".equals(getDbConnectionName())
                && getDbConnectionName() != null);
    }

    protected void addFetchSizeTextField() {
        JTextField fetchSizeTextField = form.appendTextField(MESSAGES.get("DBDataSource.Dialog.Basic.FetchSize"), FETCH_SIZE_FIELD,
                MESSAGES.get("DBDataSource.Dialog.Basic.FetchSize.Description"), 7);
        // Initial text is set before the listener is attached, so filling the field does not
        // trigger a save.
        fetchSizeTextField.setText(fetchSizeToString());
        fetchSizeTextField.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                // Each edit copies the raw text into fetchSize and saves; parsing happens later in
                // getFetchSize.
                fetchSize = form.getComponentValue(FETCH_SIZE_FIELD);
                saveConfig();
            }
        });

    }

    protected void addQueryArea() {
        queryArea = SyntaxEditorUtil.createDefaultSQLSyntaxTextArea();
        PropertyExpansionUI.addGetDataMenuItem(queryArea, getDataSourceContainer().getModelItem());
        // With no saved query a prompt text is shown; the listener is added last, so neither this
        // text nor the saved query triggers an update of query or a save.
        if (StringUtils.hasContent(query)) {
            queryArea.setText(query);
        } else {
            queryArea.setText(MESSAGES.get("DBDataSource.CTA.SQLQuery.Comment"));
        }
        queryArea.setRows(10);
        queryArea.setColumns(100);
        queryArea.moveCaretPosition(0);
        queryArea.getAccessibleContext().setAccessibleName("SQL Query");
        queryArea.setFocusTraversalKeysEnabled(true);
        queryArea.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("TAB"), TRAVERSE_FOCUS);
        queryArea.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("shift TAB"), TRAVERSE_FOCUS_BACKWARD);

        queryArea.getActionMap().put(TRAVERSE_FOCUS, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // TAB inserts a tab unless the caret is at the very end of the text, where it
                // moves focus to the next component; Shift+TAB always moves focus back.
                int currentPosition = queryArea.getCaretPosition();
                int queryLength = queryArea.getDocument().getLength();
                if (currentPosition == queryLength) {
                    KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
                } else {
                    queryArea.replaceSelection("\t");
                }
            }
        });

        queryArea.getActionMap().put(TRAVERSE_FOCUS_BACKWARD, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
            }
        });

        CommonJScrollPane scrollPane = new CommonJScrollPane(queryArea);
        // Wheel events are handled with both the editor's scroll pane and the outer panel scroll
        // pane.
        scrollPane.addMouseWheelListener(new MouseWheelScrollListener(scrollPane, panelScrollPane));
        form.append(QUERY_FIELD, scrollPane);

        queryArea.getDocument().addDocumentListener(new DocumentListenerAdapter() {
            public void update(Document document) {
                // Every edit copies the full text into query and saves.
                query = queryArea.getText();
                saveConfig();
            }
        });

    }
}
