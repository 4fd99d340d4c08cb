package com.adbs.metadata;

import java.sql.Connection;

/**
 * Small replacement of the Active Query Builder library (com.adbs), written from the tree's
 * callers: hands the query builder the JDBC connection whose metadata it reads.
 */
public class JdbcMetadataProvider {
    private Connection connection;

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
