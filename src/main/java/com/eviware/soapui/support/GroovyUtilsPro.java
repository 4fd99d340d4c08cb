/*
 * Adds database access to the Groovy script helper by turning a named connection from the script
 * context's project into either a Groovy Sql object or a JDBC Connection. Both public methods
 * first store the project in a field, which the private container lookup then reads, so that
 * lookup depends on this order. The container comes from the active environment when the project
 * is in environment mode, and from the project itself otherwise.
 */
package com.eviware.soapui.support;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.support.connections.DefaultDatabaseConnectionContainer;
import com.eviware.soapui.model.environment.EnvironmentImpl;
import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.support.jdbc.JdbcUtils;

import groovy.sql.Sql;

import java.sql.Connection;
import java.util.regex.Matcher;

public class GroovyUtilsPro extends GroovyUtils {

    private WsdlProjectPro project;

    public GroovyUtilsPro(PropertyExpansionContext context) {
        super(context);
    }

    public Sql getGroovySql(String name) throws Exception {
        // The model item's project is cast to WsdlProjectPro, so any other project type fails here
        // with a ClassCastException.
        project = (WsdlProjectPro) ModelSupport.getModelItemProject(context.getModelItem());
        AbstractResourceContainer<DatabaseConnection> container = getDatabaseConnectionContainer();

        DatabaseConnection conn = container.getResourceByName(name);
        String driver = conn.getDriver();
        String connString = conn.getConnectionString();

        // the password is inserted literally, so regex replacement characters in it are quoted
        connString = connString.replaceFirst("PASS_VALUE", Matcher.quoteReplacement(conn.getPassword()));

        // Emptiness is checked after the password is substituted but before property expansion, so
        // a value that only expands to empty still passes this check.
        if (StringUtils.isNullOrEmpty(driver)
                || StringUtils.isNullOrEmpty(connString)) {
            throw new Exception(
                    "Driver or Connection String are empty for selected DBConnection");
        }
        driver = PropertyExpander.expandProperties(context, driver);
        driver = driver.trim();

        // Expansion runs after the password is inserted, so property expressions inside the
        // password are expanded as well.
        connString = PropertyExpander.expandProperties(context, connString);
        connString = connString.trim();

        return Sql.newInstance(connString, driver);
    }

    public Connection getJdbcConnection(String name) throws Exception {
        Connection connection = null;
        project = (WsdlProjectPro) ModelSupport.getModelItemProject(context.getModelItem());
        DefaultDatabaseConnectionContainer container = getDatabaseConnectionContainer();
        DatabaseConnection dbconn = container.getResourceByName(name);

        // Unlike getGroovySql, this method does not substitute the password into the string; it
        // passes the password separately, together with the connection's JDBC properties.
        connection = JdbcUtils.initConnection(context,
                dbconn.getDriver(),
                dbconn.getConnectionString(),
                dbconn.getPassword(),
                dbconn.getJdbcConnectionProperties());
        return connection;
    }

    private DefaultDatabaseConnectionContainer getDatabaseConnectionContainer() {
        DefaultDatabaseConnectionContainer wizardDbConnContainer;

        if (project.isEnvironmentMode()) {
            wizardDbConnContainer = ((EnvironmentImpl) project.getActiveEnvironment()).getDatabaseConnectionContainer();
        } else {
            wizardDbConnContainer = project.getDatabaseConnectionContainer();
        }
        return wizardDbConnContainer;
    }
}
