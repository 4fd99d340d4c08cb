/*
 * Maps type names to data source classes and supplies a shared registry, so a container can ask
 * for a data source by a name such as "JSON" or "Directory". When a new entry needs config, the
 * container's existing data source element is reused, so this registry never adds a second one to
 * a container.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.config.DataSourceContainerConfig;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.support.registry.AbstractRegistry;

public class DataSourceRegistry extends AbstractRegistry<DataSource, DataSourceConfig, DataSourceContainer> {

    private static DataSourceRegistry instance = null;

    public DataSourceRegistry() {
        this.mapType("JDBC", JdbcDataSource.class);
        this.mapType("File", FileDataSource.class);
        this.mapType("Groovy", GroovyDataSource.class);
        this.mapType("XML", XmlDataSource.class);
        this.mapType(DirectoryDataSource.TYPE, DirectoryDataSource.class);
        this.mapType("Excel", ExcelDataSource.class);
        this.mapType("Grid", GridDataSource.class);
        this.mapType("Data Connection", JDBCConnectionDataSource.class);
        this.mapType("JSON", JSONDataSource.class);
        this.mapType("Data Generator", DataGeneratorDataSource.class);
    }
    /**
     * Lazy, synchronized creation gives get one shared instance; the public constructor still
     * allows separate ones.
     */
    public static synchronized DataSourceRegistry get() {
        if (instance == null) {
            instance = new DataSourceRegistry();
        }
        return instance;
    }

    @Override
    protected DataSourceConfig addNewConfig(DataSourceContainer dataSourceContainer) {
        DataSourceContainerConfig dataSourceContainerConfig = dataSourceContainer.getDataSourceContainerConfig();
        // Reusing the existing element means a new data source starts from whatever settings that
        // element already holds.
        if (dataSourceContainerConfig.getDataSource() != null) {
            return dataSourceContainerConfig.getDataSource();
        }
        return dataSourceContainerConfig.addNewDataSource();
    }

}
