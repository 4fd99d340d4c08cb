/*
 * Wraps one database connection config element and exposes its driver, connection string, password
 * and JDBC properties. Each setter writes into the config and then fires a property change event.
 * configureDetails runs a wizard seeded with the current values and copies the wizard's results
 * back. A cancelled wizard is remembered, so that the owning container can later drop a connection
 * that was never completed.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.config.DatabaseConnectionConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.impl.wsdl.support.DatabaseConnectionPropertiesHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionsResult;
import com.eviware.soapui.support.StringUtils;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Properties;

public class DatabaseConnection implements ExternalResource {

    /**
     * isNeededPassword looks for this exact text inside a connection string.
     */
    public static final String PASS_TEMPLATE = "PASS_VALUE";
    private DatabaseConnectionConfig config;
    private DefaultDatabaseConnectionContainer container;
    private DatabaseConnectionWizard databaseConnectionWizard;
    private ModelItem modelItem;
    private PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    /**
     * Set when a wizard run is cancelled and never reset, so it covers every earlier run of
     * configureDetails.
     */
    private boolean wizardCanceled;

    private boolean projectConnAndNotYetConfigured = false;
    private DatabaseConnectionPropertiesHolder connectionPropertiesHolder;

    /**
     * Creates an empty connection-properties element when the config has none, so the properties
     * holder always has an element behind it.
     */
    public DatabaseConnection(ModelItem modelItem, DatabaseConnectionConfig config,
                              DefaultDatabaseConnectionContainer container) {
        this.modelItem = modelItem;
        this.config = config;
        this.container = container;

        PropertiesTypeConfig propertiesTypeConfig = config.getConnectionProperties();

        if (propertiesTypeConfig == null) {
            propertiesTypeConfig = config.addNewConnectionProperties();
        }

        this.connectionPropertiesHolder = new DatabaseConnectionPropertiesHolder(propertiesTypeConfig);
    }

    @Override
    public String getName() {
        return config.getName();
    }

    @Override
    public void setName(String arg0) {
        config.setName(arg0);
    }

    public DatabaseConnectionConfig getConfig() {
        return config;
    }

    /**
     * Swaps the backing config only; the properties holder stays tied to the old element until
     * resetConnectionProperties is called.
     */
    public void updateConfig(DatabaseConnectionConfig config) {
        this.config = config;
    }

    @Override
    public boolean isNotYetConfigured() {
        return projectConnAndNotYetConfigured;
    }

    @Override
    public void setNotYetConfigured(boolean projectNotYetConfigured) {
        this.projectConnAndNotYetConfigured = projectNotYetConfigured;
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        PropertyExpansionsResult result = new PropertyExpansionsResult(modelItem, this);
        result.extractAndAddAll("driver");
        result.extractAndAddAll("connectionString");
        return result.toArray();
    }

    @Override
    public DefaultDatabaseConnectionContainer getResourceContainer() {
        return container;
    }

    public void setContainer(DefaultDatabaseConnectionContainer container) {
        this.container = container;
    }

    public String getDriver() {
        return config.getDriver();
    }

    public void setDriver(String driver) {
        // PropertyChangeSupport fires no event when the old and new values are equal and non-null.
        String oldValue = getDriver();
        config.setDriver(driver);
        pcs.firePropertyChange("driver", oldValue, driver);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        pcs.removePropertyChangeListener(listener);
    }

    /**
     * getPropertyChangeListeners returns an array, so removing entries while looping over it does
     * not change the loop.
     */
    public void removeAllPropertyChangeListeners() {
        for (PropertyChangeListener propertyChangeListener : pcs.getPropertyChangeListeners()) {
            pcs.removePropertyChangeListener(propertyChangeListener);
        }
    }

    public String getPassword() {
        // A missing password is reported as an empty string, never as null.
        return config.getPassword() == null ? "" : config.getPassword();
    }

    public void setPassword(String password) {
        String oldValue = getPassword();
        config.setPassword(password);
        pcs.firePropertyChange("password", oldValue, password);
    }

    public String getConnectionString() {
        return config.getConnectionString();
    }

    public void setConnectionString(String connectionString) {
        String oldValue = getConnectionString();
        config.setConnectionString(connectionString);
        pcs.firePropertyChange("connectionString", oldValue, connectionString);
    }

    public void setConnectionProperties(DatabaseConnectionPropertiesHolder connectionPropertiesHolder) {
        // A null holder is ignored, so the current properties are kept.
        if (connectionPropertiesHolder != null) {
            this.connectionPropertiesHolder.updateFromPropertiesHolder(connectionPropertiesHolder);
        }

    }

    public void resetConnectionProperties() {
        this.connectionPropertiesHolder = new DatabaseConnectionPropertiesHolder(config.getConnectionProperties());
    }

    @Override
    public void configureDetails() {
        databaseConnectionWizard = new DatabaseConnectionWizard(modelItem, this.getDriver(),
                this.getConnectionString(), this.getPassword(), connectionPropertiesHolder);
        // The wizard's values are copied back even when it was cancelled; only the cancel flag
        // records the difference.
        databaseConnectionWizard.configure();

        if (databaseConnectionWizard.isWizardCanceled()) {
            wizardCanceled = true;
        }

        setDriver(databaseConnectionWizard.getDriver());
        setConnectionString(databaseConnectionWizard.getConnectionString());
        setPassword(databaseConnectionWizard.getPassword());
        setConnectionProperties(databaseConnectionWizard.getConnectionProperties());
    }

    /**
     * True only for a non-empty connection string that contains PASS_TEMPLATE; null or empty gives
     * false.
     */
    public static boolean isNeededPassword(String connStr) {
        return !StringUtils.isNullOrEmpty(connStr) ? connStr.contains(PASS_TEMPLATE) : false;
    }

    @Override
    public boolean isCreateNewWizardCanceled() {
        // A cancelled wizard counts as a cancelled creation only while the driver or the
        // connection string is still null or empty; a connection that already has both values is
        // kept.
        if (wizardCanceled && (StringUtils.isNullOrEmpty(getDriver()) || StringUtils.isNullOrEmpty(getConnectionString()))) {
            return true;
        }

        return false;
    }

    public Properties getJdbcConnectionProperties() {
        return connectionPropertiesHolder.getJdbcConnectionProperties();
    }

    public DatabaseConnectionPropertiesHolder getConnectionProperties() {
        return connectionPropertiesHolder;
    }
}
