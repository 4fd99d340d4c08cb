/*
 * Contract for a source of rows used by a data source container. Settings live in a
 * DataSourceConfig, getComponent supplies the editor UI, and a run prepares, loads and then pulls
 * rows with next until none are left. DirectoryDataSource restarts itself in the order finish,
 * prepare, load, and returns null from next once its rows run out.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.DataSourceConfig;
import com.eviware.soapui.impl.wsdl.support.ExternalDependency;
import com.eviware.soapui.model.propertyexpansion.PropertyExpansion;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.support.registry.RegistryEntry;
import com.eviware.soapui.support.resolver.ResolveContext;
import com.eviware.soapui.support.types.StringToStringMap;

import java.util.List;

import javax.swing.JComponent;

public interface DataSource extends RegistryEntry<DataSourceConfig, DataSourceContainer> {
    void prepare(TestCaseRunner testRunner, TestCaseRunContext testRunContext, List<String> properties) throws Exception;

    void load(TestCaseRunner testRunner, TestCaseRunContext testRunContext, List<String> properties) throws Exception;

    /**
     * Returns one row keyed by names taken from properties.
     */
    StringToStringMap next(TestCaseRunner testRunner, TestCaseRunContext testRunContext, List<String> properties) throws Exception;

    JComponent getComponent();

    JComponent getPreparedProperties();

    String getType();

    String getDescription();

    void finish(TestCaseRunner testRunner, TestCaseRunContext testRunContext);

    DataSourceConfig getConfig();

    void setConfig(DataSourceConfig dataSource);

    void release();

    boolean isLoaded();

    PropertyExpansion[] getPropertyExpansions();

    boolean isExhausted();

    void resolve(ResolveContext<?> context);

    void addExternalDependency(List<ExternalDependency> dependencies);
}
