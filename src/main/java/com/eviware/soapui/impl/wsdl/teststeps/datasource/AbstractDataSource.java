/*
 * Base for data sources that keeps the type name, description, stored configuration and owning
 * container, and leaves reading and writing of settings to subclasses. init stores the config and
 * container, makes sure a configuration element exists, then calls the subclass load(reader).
 * saveConfig runs the subclass save(builder) and puts the result back into that element. init must
 * run before getTestCase, saveConfig or sendAnalytics, since until then the container and config
 * fields are null. finish, release and resolve do nothing here and are overridden where needed.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import com.welvitro.analytics.AnalyticsManager;

public abstract class AbstractDataSource implements DataSource {
    private DataSourceConfig dataSourceConfig;
    private final String name;
    private final String description;
    private DataSourceContainer dataSourceContainer;

    /**
     * The name becomes the type key returned by getType; DirectoryDataSource passes "Directory",
     * the same key DataSourceRegistry maps to it.
     */
    protected AbstractDataSource(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public WsdlTestCase getTestCase() {
        return dataSourceContainer.getTestCase();
    }

    @Override
    public void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
    }

    @Override
    public DataSourceConfig getConfig() {
        return dataSourceConfig;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getType() {
        return name;
    }

    public DataSourceContainer getDataSourceContainer() {
        return dataSourceContainer;
    }

    @Override
    public void init(DataSourceConfig config, DataSourceContainer dataSourceContainer) {
        dataSourceConfig = config;
        this.dataSourceContainer = dataSourceContainer;
        // A config with no configuration element gets an empty one, so both the reader below and a
        // later saveConfig have an element to work on.
        if (config.getConfiguration() == null) {
            config.addNewConfiguration();
        }

        load(new XmlObjectConfigurationReader(dataSourceConfig.getConfiguration()));
    }

    protected abstract void load(XmlObjectConfigurationReader reader);

    /**
     * Only swaps the reference: subclass fields keep their values until load runs again, and later
     * saveConfig calls write into the new config.
     */
    @Override
    public void setConfig(DataSourceConfig dataSource) {
        this.dataSourceConfig = dataSource;
    }

    @Override
    public void release() {
    }

    public void saveConfig() {
        XmlObjectConfigurationBuilder builder = new XmlObjectConfigurationBuilder();
        save(builder);
        // The builder output replaces the element's content, so save must write every setting or
        // that setting is lost.
        dataSourceConfig.getConfiguration().set(builder.finish());
    }

    @Override
    public PropertyExpansion[] getPropertyExpansions() {
        return null;
    }

    protected abstract void save(XmlObjectConfigurationBuilder builder);

    @Override
    public void resolve(ResolveContext<?> context) {
    }

    /**
     * Tracks an analytics action with the given params.
     * @param action specific data source action
     * @param params custom params
     */
    protected void sendAnalytics(ReadyApiActions action, String... params) {
        if (dataSourceContainer instanceof VirtDataSource) {
            Analytics.trackAction(AnalyticsManager.Category.ACTION, action, params);
        } else {
            Analytics.trackAction(AnalyticsManager.Category.ACTION, action, params);
        }
    }
}
