package com.welvitro.ready.db.h2;

import org.h2.jdbcx.JdbcDataSource;

import javax.sql.DataSource;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: hands out an H2 data
 * source for the given user, password and JDBC URL.
 */
public class H2DataSourceProvider {
    private final String user;
    private final String password;
    private final String url;

    public H2DataSourceProvider(String user, String password, String url) {
        this.user = user;
        this.password = password;
        this.url = url;
    }

    public DataSource get() {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL(url);
        dataSource.setUser(user);
        dataSource.setPassword(password);
        return dataSource;
    }
}
