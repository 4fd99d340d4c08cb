/*
 * Extends the JDBC request step so its driver, password, connection string and connection
 * properties follow a named database connection. The connection is looked up in the active
 * environment's container, or in the project's own container when the environment is not an
 * EnvironmentImpl. readValuesFrom copies its values in when the name is set, when the project
 * switches environment, when applyEnvironment is called, or when the project-level connection of
 * that name is updated. The constructor registers two listeners, and release removes them.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.JdbcRequestTestStepConfig;
import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.panels.teststeps.JdbcRequest;
import com.eviware.soapui.impl.wsdl.panels.teststeps.ProJdbcRequest;
import com.eviware.soapui.impl.wsdl.support.DatabaseConnectionPropertiesHolder;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.impl.wsdl.support.connections.ResourceContainerListener;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.support.ProjectListenerAdapter;

public class ProJdbcRequestTestStep extends JdbcRequestTestStep {
    private InternalDBConnectionContainerListener listener;
    private ProjectListenerAdapter projectListener;
    /**
     * Wraps the connection properties element of this step's JDBC config.
     */
    protected DatabaseConnectionPropertiesHolder connectionPropertiesHolder;

    public ProJdbcRequestTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, forLoadTest);
        JdbcRequestTestStepConfig jdbcRequestTestStepConfig = getJdbcRequestTestStepConfig();
        PropertiesTypeConfig propertiesTypeConfig = jdbcRequestTestStepConfig.getConnectionProperties();
        // A config without the element gets an empty one added, so the holder never wraps null.
        if (propertiesTypeConfig == null) {
            propertiesTypeConfig = jdbcRequestTestStepConfig.addNewConnectionProperties();
        }
        connectionPropertiesHolder = new DatabaseConnectionPropertiesHolder(propertiesTypeConfig);

        listener = new InternalDBConnectionContainerListener();

        // Listens on the project-level container only, so changes to environment-specific
        // connections do not reach this listener.
        getDatabaseConnectionContainer().addResourceContainerListener(listener);
        listenForEnvironmentSwitches();
    }

    private final class InternalDBConnectionContainerListener implements ResourceContainerListener<DatabaseConnection> {
        public void resourceUpdated(DatabaseConnection resource) {
            // Only an update to the connection whose name matches this step's copies values;
            // additions and removals are ignored.
            if (resource.getName().equals(getDbConnectionName())) {
                readValuesFrom(resource);
            }
        }

        public void resourceRemoved(DatabaseConnection resource) {
        }

        public void resourceAdded(DatabaseConnection resource) {
        }
    }

    public void setDbConnectionName(String dbConnName) {
        getJdbcRequestTestStepConfig().setDbConnectionName(dbConnName);
        // The name is stored first and then resolved in the active environment. An unknown name
        // keeps the settings that were copied before.
        Environment activeEnvironment = (((WsdlProjectPro) getProject()).getActiveEnvironment());
        DefaultDatabaseConnectionContainer dbConnectionContainer = getDBConnectionContainerFromEnv(activeEnvironment);
        DatabaseConnection databaseConnection = dbConnectionContainer.getResourceByName(dbConnName);
        if (databaseConnection != null) {
            readValuesFrom(databaseConnection);
        }
    }

    public JdbcRequest createJdbcRequest(boolean forLoadTest) {
        return new ProJdbcRequest(this, forLoadTest);
    }

    public void resetConfigOnMove(TestStepConfig config) {
        // After the base class moves to the new config, the holder is given that config's
        // connection properties so it edits the new element.
        super.resetConfigOnMove(config);
        PropertiesTypeConfig propertiesTypeConfig = getJdbcRequestTestStepConfig().getConnectionProperties();
        connectionPropertiesHolder.resetPropertiesConfig(propertiesTypeConfig);
    }


    public void release() {
        // Both listeners added in the constructor are removed before the base release.
        getDatabaseConnectionContainer().removeResourceContainerListener(listener);
        getProject().removeProjectListener(projectListener);
        super.release();
    }

    public void setConnectionProperties(DatabaseConnectionPropertiesHolder properties) {
        // Updates the existing holder rather than replacing it, so it stays tied to this step's
        // config.
        connectionPropertiesHolder.updateFromPropertiesHolder(properties);
    }

    public DatabaseConnectionPropertiesHolder getConnectionProperties() {
        return connectionPropertiesHolder;
    }

    private void listenForEnvironmentSwitches() {
        // This project listener is removed in release.
        projectListener = new ProjectListenerAdapter() {
            @Override
            public void environmentSwitched(Environment previouslyActivated) {
                WsdlProjectPro project = (WsdlProjectPro) getProject();
                // Looks up the newly active environment by name and reapplies the connection
                // matching the step's current name; nothing changes when no such connection
                // exists.
                Environment activeEnv = project.getEnvironmentByName(project.getActiveEnvironmentName());
                DefaultDatabaseConnectionContainer connectionContainer = getDBConnectionContainerFromEnv(activeEnv);
                DatabaseConnection connection = connectionContainer.getResourceByName(getDbConnectionName());
                if (connection != null) {
                    readValuesFrom(connection);
                }
            }
        };
        getProject().addProjectListener(projectListener);
    }

    private DefaultDatabaseConnectionContainer getDBConnectionContainerFromEnv(Environment activeEnvironment) {
        // Any environment that is not an EnvironmentImpl, including null, falls back to the
        // project container.
        if (activeEnvironment instanceof EnvironmentImpl) {
            return ((EnvironmentImpl) activeEnvironment).getDatabaseConnectionContainer();
        }
        return getDatabaseConnectionContainer();
    }

    private DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
        return (((WsdlProjectPro) getProject()).getDatabaseConnectionContainer());
    }


    public void applyEnvironment(String name) {
        WsdlProjectPro project = ((WsdlProjectPro) getProject());
        String connectionName = getJdbcRequestTestStepConfig().getDbConnectionName();
        // Without a stored connection name there is nothing to resolve.
        if (connectionName == null) {
            return;
        }
        Environment environment = project.getEnvironmentByName(name);
        DatabaseConnection connection;
        // Uses the same lookup rule as getDBConnectionContainerFromEnv, but for a named
        // environment rather than the active one.
        if (environment instanceof EnvironmentImpl) {
            EnvironmentImpl currentEnvironment = (EnvironmentImpl) environment;
            connection = currentEnvironment.getDatabaseConnectionContainer().getResourceByName(connectionName);
        } else {
            connection = project.getDatabaseConnectionContainer().getResourceByName(connectionName);
        }
        if (connection != null) {
            readValuesFrom(connection);
        }
    }

    public void resetEnvironment() {
        WsdlProjectPro project = ((WsdlProjectPro) getProject());
        // Reapplies the active environment's connection, undoing any earlier applyEnvironment call
        // made with another name.
        applyEnvironment(project.getActiveEnvironmentName());
    }

    private void readValuesFrom(DatabaseConnection resource) {
        // Copies the four connection settings through the step's own setters.
        setDriver(resource.getDriver());
        setPassword(resource.getPassword());
        setConnectionString(resource.getConnectionString());
        setConnectionProperties(resource.getConnectionProperties());
    }
}
