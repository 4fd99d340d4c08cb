/*
 * Database connection container backed by a DatabaseConnectionContainerConfig element. Each new
 * connection gets a fresh element appended to that config, and removal deletes the element at the
 * same row. Its tests open a JDBC connection through JdbcUtils and report the outcome in a message
 * box. Messages come from a bundle keyed by this class.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.config.DatabaseConnectionConfig;
import com.eviware.soapui.config.DatabaseConnectionContainerConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.DefaultPropertyExpansionContext;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.jdbc.JdbcUtils;
import com.welvitro.ready.core.Logging;

import java.sql.SQLException;
import java.util.Properties;

import org.apache.xmlbeans.XmlObject;

public class DefaultDatabaseConnectionContainer extends AbstractResourceContainer<DatabaseConnection> {

    private final DatabaseConnectionContainerConfig config;

    private final static MessageSupport messages = MessageSupport
            .getMessages(DefaultDatabaseConnectionContainer.class);

    public DefaultDatabaseConnectionContainer(ModelItem modelItem, DatabaseConnectionContainerConfig config) {
        super(modelItem);

        this.config = config;

        // Wraps the entries in config order, so list row i matches config entry i, which
        // removeResourceFromConfig relies on.
        for (DatabaseConnectionConfig dbConfig : config.getDatabaseConnectionList()) {
            resourceConfigs.add(new DatabaseConnection(modelItem, dbConfig, this));
        }
    }

    @Override
    public String getResourceLabel() {
        return messages.get("DefaultDatabaseConnectionContainer.ResourceLabel");
    }

    @Override
    protected DatabaseConnection addNewResourceToConfig() {
        return new DatabaseConnection(modelItem, getConfig().addNewDatabaseConnection(), this);
    }

    @Override
    protected DatabaseConnection addNewResourceToConfig(XmlObject resourceConfig) {
        // A fresh element is appended first and then the given XML is copied into it, so the
        // caller's object is not attached to this config.
        DatabaseConnectionConfig newConnectionConfig = getConfig().addNewDatabaseConnection();
        newConnectionConfig.set(resourceConfig);
        return new DatabaseConnection(modelItem, newConnectionConfig, this);
    }

    @Override
    protected void removeResourceFromConfig(int row) {
        config.removeDatabaseConnection(row);
    }

    @Override
    protected void testResource(ModelItem testingModelItem, DatabaseConnection resource) {
        // A null resource produces an error message and no connection attempt.
        if (resource != null) {
            testDatabaseConnection(testingModelItem, resource.getDriver(), resource.getConnectionString(),
                    resource.getPassword(), resource.getJdbcConnectionProperties());
        } else {
            UISupport.showErrorMessage(messages.get("DefaultDatabaseConnectionContainer.NoConnectionMessage"));
        }
    }

    @Override
    public String promptResourceName() {
        // The prompt starts with an empty default name.
        return UISupport.prompt(
                messages.get("DefaultDatabaseConnectionContainer.PromptName.Message"),
                messages.get("DefaultDatabaseConnectionContainer.PromptName.Title"),
                "");
    }

    @Override
    public void showResourceAlreadyExistsError(String name) {
        UISupport.showErrorMessage(messages.get("DefaultDatabaseConnectionContainer.AlreadyExistsMessage",
                new Object[] {
                        name
                }));
    }

    public void testDatabaseConnection(ModelItem testingModelItem, String driver, String connectionString,
                                       String password, Properties connectionProperties) {
        // The context is built for the testing model item, not for the container's own model item.
        PropertyExpansionContext context = new DefaultPropertyExpansionContext(testingModelItem);
        try {
            JdbcUtils.initConnection(context, driver, connectionString, password, connectionProperties);
            UISupport.showInfoMessage(messages.get("DefaultDatabaseConnectionContainer.TestConnection.OkMessage"));
        } catch (SoapUIException e) {
            // Only SoapUIException failures are logged; SQL failures are shown with their toString
            // text and are not logged.
            Logging.logError(e);
            UISupport.showErrorMessage(e.getMessage());
        } catch (SQLException e) {
            UISupport.showErrorMessage(
                    messages.get("DefaultDatabaseConnectionContainer.TestConnection.ErrorMessage", new Object[] {
                            e.toString()
                    }));
        }
    }

    public DatabaseConnectionContainerConfig getConfig() {
        return config;
    }
}
