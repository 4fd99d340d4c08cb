package com.eviware.soapui.model;

import java.util.Map;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.TestJdbcDriverListener;
import com.eviware.soapui.model.testsuite.TestJdbcDriver;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. A named list of JDBC
 * drivers with their connection templates.
 */
public interface TestJdbcDriverHolder {
    TestJdbcDriver addDriver(String name);

    void addTestJdbcDriverListener(TestJdbcDriverListener listener);

    void removeTestJdbcDriverListener(TestJdbcDriverListener listener);

    Map<String, TestJdbcDriver> getDrivers();

    TestJdbcDriver getDriver(String name);

    String[] getDriverNames();

    String getDriverConnectionTemplateString(String name);

    void setDriverConnectionTemplateString(String name, String connectionTemplateString);

    boolean hasDriver(String name);

    TestJdbcDriver removeDriver(String driverName);

    boolean renameDriver(String name, String newName);

    void moveDriver(String name, int index);

    TestJdbcDriver getDriverAt(int index);

    int getDriverCount();

    String getDriversLabel();

    ModelItem getModelItem();
}
