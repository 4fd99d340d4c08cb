package com.eviware.soapui.support.jdbc;

import com.eviware.soapui.model.propertyexpansion.PropertyExpander;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;
import com.eviware.soapui.support.SoapUIException;
import com.eviware.soapui.support.StringUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class JdbcUtils {
    public static final String PASS_TEMPLATE = "PASS_VALUE";

    private JdbcUtils() {
    }

    public static boolean missingConnSettings(String driver, String connectionString) {
        return StringUtils.isNullOrEmpty(driver) || StringUtils.isNullOrEmpty(connectionString);
    }

    /**
     * Opens a connection: driver, connection string and password are property-expanded first, and the
     * password replaces {@link #PASS_TEMPLATE} in the connection string.
     */
    public static Connection initConnection(PropertyExpansionContext context, String driver, String connectionString,
                                            String password, Properties connectionProperties)
            throws SQLException, SoapUIException {
        if (missingConnSettings(driver, connectionString)) {
            throw new SoapUIException("Some connection settings are missing");
        }
        String drvr = PropertyExpander.expandProperties(context, driver).trim();
        String connStr = PropertyExpander.expandProperties(context, connectionString).trim();
        String pass = StringUtils.hasContent(password) ? PropertyExpander.expandProperties(context, password).trim() : "";
        if (connStr.contains(PASS_TEMPLATE)) {
            connStr = connStr.replace(PASS_TEMPLATE, pass);
        }
        try {
            Class.forName(drvr, true, Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            throw new SoapUIException("Failed to load JDBC driver [" + drvr + "]", e);
        }
        Properties properties = new Properties();
        if (connectionProperties != null) {
            properties.putAll(connectionProperties);
        }
        return DriverManager.getConnection(connStr, properties);
    }

    public static String getDatabaseProductName(Connection connection) throws SQLException {
        return connection.getMetaData().getDatabaseProductName();
    }

    /** The rows of a result set read into memory, every value as a string. */
    public static class ResultSetHolder {
        private final String[] columnNames;
        private final List<String[]> data;

        public ResultSetHolder(String[] columnNames, List<String[]> data) {
            this.columnNames = columnNames;
            this.data = data;
        }

        public static ResultSetHolder read(ResultSet resultSet) throws SQLException {
            ResultSetMetaData metaData = resultSet.getMetaData();
            String[] names = new String[metaData.getColumnCount()];
            for (int i = 0; i < names.length; i++) {
                names[i] = metaData.getColumnLabel(i + 1);
            }
            List<String[]> rows = new ArrayList<>();
            while (resultSet.next()) {
                String[] row = new String[names.length];
                for (int i = 0; i < names.length; i++) {
                    row[i] = resultSet.getString(i + 1);
                }
                rows.add(row);
            }
            return new ResultSetHolder(names, rows);
        }

        public String[] getColumnNames() {
            return columnNames;
        }

        public List<String[]> getData() {
            return data;
        }
    }
}
