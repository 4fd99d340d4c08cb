/*
 * Side that owns a data source: the test case and model item it belongs to, the ordered property
 * list each row fills, prepared properties, database connections, the container configuration and
 * the current DataSource. DataSourceRegistry reads getDataSourceContainerConfig to find or create
 * the data source element. DirectoryDataSource calls repositionAtStartRow after reloading a
 * changed directory. setDataSource takes a type name such as those mapped in DataSourceRegistry.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import com.eviware.soapui.config.DataSourceContainerConfig;
import com.eviware.soapui.impl.wsdl.MutableTestPropertyHolder;
import com.eviware.soapui.impl.wsdl.support.connections.AbstractResourceContainer;
import com.eviware.soapui.impl.wsdl.support.connections.DatabaseConnection;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestPropertyListener;
import com.eviware.soapui.support.types.StringList;
import com.eviware.soapui.support.types.StringToStringMap;

import java.beans.PropertyChangeListener;
import java.util.List;

public interface DataSourceContainer {

    static final String DB_PREPARED_PROPERTIES_PROPERTY = DataSourceContainer.class.getName() + "@prepared-properties";

    static final String DB_PREPARED_PROPERTIES_PROPERTY_SOAP_UI_PRO = "com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep"
            + "@prepared-properties";

    ModelItem getModelItem();

    void addTestPropertyListener(TestPropertyListener listener);

    void removeTestPropertyListener(TestPropertyListener listener);

    int getPropertyCount();

    StringList getOrderedPropertyNames();

    /**
     * DirectoryDataSource calls this inside next, right after its own finish, prepare and load.
     */
    boolean repositionAtStartRow(TestCaseRunner testRunner, TestCaseRunContext testRunContext) throws Exception;

    StringToStringMap getPreparedProperties();

    AbstractResourceContainer<DatabaseConnection> getDatabaseConnectionContainer();

    String[] getPropertyNames();

    TestProperty removeProperty(String name);

    boolean renameProperty(String oldName, String newName);

    void moveProperty(String oldName, int index);

    TestProperty addProperty(String name);

    void setPreparedProperties(StringToStringMap preparedProperties);

    MutableTestPropertyHolder getTestPropertyHolder();

    WsdlTestCase getTestCase();

    DataSourceContainerConfig getDataSourceContainerConfig();

    DataSource setDataSource(String dataSourceType);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void addPropertyChangeListener(String property, PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(String property, PropertyChangeListener listener);

    void addProperties(List<String> properties);

    void removeProperties(List<String> keysToBeRemoved);

    String isValidPropertyName(String propertyName);

    DataSource getDataSource();
}
