package com.eviware.soapui.impl.wsdl.support.connections.enums;

public enum DriverTemplate {

    /**
     * Credentials sit in a query string after a question mark, the shape most constants below
     * share; IBMDB2V2, MSSQL and INFORMIX instead separate fields with semicolons.
     */
    MYSQL("MySql/com.mysql.jdbc.Driver", "jdbc:mysql://<HOST:127.0.0.1>:<PORT:3306>/<DB>?user=<USER>&password=<PASSWORD>"),
    POSTGRESQL("PostgreSQL/org.postgresql.Driver", "jdbc:postgresql://<HOST:127.0.0.1>:<PORT:5432>/<DB:postgres>?user=<USER>&password=<PASSWORD>"),
    IBMDB2("IBMDB2/COM.ibm.db2.jdbc.app.DB2Driver", "jdbc:db2://<HOST:127.0.0.1>:<PORT:50000>/<DB>?user=<USER:db2admin>&password=<PASSWORD:db2admin>;"),
    IBMDB2V2("IBMDB2(type2)/com.ibm.db2.jcc.DB2Driver", "jdbc:db2://<HOST:127.0.0.1>:<PORT:50000>/<DB>:user=<USER:db2admin>;password=<PASSWORD:db2admin>;"),
    /**
     * No HOST or PORT placeholder appears in this template; only DB, USER and PASSWORD are left to
     * fill.
     */
    ODBCBRIDGE("JDBC-ODBCBridge/sun.jdbc.odbc.JdbcOdbcDriver","jdbc:odbc:<DB>?user=<USER>&password=<PASSWORD>"),
    MSSQL("MSSQL(MicrosoftDriver)/com.microsoft.sqlserver.jdbc.SQLServerDriver", "jdbc:sqlserver://<HOST:127.0.0.1>:<PORT:1433>;databaseName=<DB>;user=<USER>;password=<PASSWORD>"),
    MSSQLWEBLOGIC("MSSQL(Weblogic)/weblogic.jdbc.mssqlserver4.Driver", "jdbc:weblogic:mssqlserver4:<DB>@<HOST:127.0.0.1>:<PORT:1433>?user=<USER>&password=<PASSWORD>"),
    MSSQLSPRINTA("MSSQL(SprintaDriver)/com.inet.tds.TdsDriver","jdbc:inetdae:<HOST:127.0.0.1>:<PORT:1433>?database=<DB>?user=<USER>&password=<PASSWORD>"),
    /**
     * This name holds a single slash between the label and the class, so splitting it on the first
     * slash yields "MicrosoftSQLServer(JTurboDriver)" and the driver class name.
     */
    SQLSERVERJTURBO("MicrosoftSQLServer(JTurboDriver)/com.ashna.jturbo.driver.Driver", "jdbc:JTurbo://<HOST:127.0.0.1>:<PORT:1433>/<DB>/user=<USER>/password=<PASSWORD>"),
    /**
     * User and password come before the @ in this template, and the database is named through
     * <SID> rather than <DB>.
     */
    ORACLETHIN("OracleThin/oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:<USER>/<PASSWORD>@<HOST:127.0.0.1>:<PORT:1521>:<SID>"),
    ORACLEORANHO("Oracle(OranhoDriver)/com.inet.pool.PoolDriver", "jdbc:inetpool:inetora:<HOST:127.0.0.1>?database=<DB>&user=<USER>&password=<PASSWORD>&sid=<SID>"),
    SYBASE("Sybase(jConnect5.2)/com.sybase.jdbc2.jdbc.SybDriver", "jdbc:sybase:Tds:<HOST:127.0.0.1>:<PORT:5000>?user=<USER>&password=<PASSWORD>"),
    POINTBASE("PointBaseEmbeddedServer/com.pointbase.jdbc.jdbcUniversalDriver", "jdbc:pointbase://embedded:<PORT:9092>/<DB>?user=<USER>&password=<PASSWORD>"),
    CLOUDSCAPE("Cloudscape/COM.cloudscape.core.JDBCDriver", "jdbc:cloudscape:<DB>?user=<USER>&password=<PASSWORD>"),
    CLOUDSCAPERMI("CloudscapeRMI/RmiJdbc.RJDriver", "jdbc:rmi://<HOST:127.0.0.1>:<PORT:1099>/jdbc:cloudscape:<DB>?user=<USER>&password=<PASSWORD>"),
    FIREBIRD("Firebird(JCA-JDBCDriver)/org.firebirdsql.jdbc.FBDriver", "jdbc:firebirdsql://<HOST:127.0.0.1>:<PORT:3050>/<DB>?user=<USER>&password=<PASSWORD>"),
    /**
     * The single quotes around <ODBC_DSN_NAME> are part of the template text itself.
     */
    IDSSERVER("IDSServer/ids.sql.IDSDriver", "jdbc:ids://<HOST:127.0.0.1>:<PORT:12>/conn?dsn='<ODBC_DSN_NAME>'?user=<USER>&password=<PASSWORD>"),
    /**
     * Besides the usual fields, this template also has a <SERVER_NAME> placeholder, placed after
     * INFORMIXSERVER=.
     */
    INFORMIX("InformixDynamicServer/com.informix.jdbc.IfxDriver", "jdbc:informix-sqli://<HOST:127.0.0.1>:<PORT:1526>/<DB>:INFORMIXSERVER=<SERVER_NAME>;user=<USER>;password=<PASSWORD>"),
    INSTANTDB("InstantDB/org.enhydra.instantdb.jdbc.idbDriver","jdbc:idb:<DB>>?user=<USER>&password=<PASSWORD>"),
    INTERBASE("Interbase(InterClientDriver)/interbase.interclient.Driver","jdbc:interbase://<HOST:127.0.0.1>/<DB>?user=<USER>&password=<PASSWORD>"),
    HYPERSONIC("HypersonicSQL/org.hsql.jdbcDriver", "jdbc:HypersonicSQL:<DB>?user=<USER>&password=<PASSWORD>");

    /**
     * Holds the full label/class string, slash included; getName hands it back unsplit.
     */
    private final String name;
    /**
     * URL template, returned verbatim by getTemplate with its placeholders intact.
     */
    private final String template;

    DriverTemplate(String name, String template) {
        this.name = name;
        this.template = template;
    }

    public String getName() {
        return name;
    }

    public String getTemplate() {
        return template;
    }
}
