package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.config.DriverConfigConfig;
import com.eviware.soapui.config.DriversTypeConfig;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.TestJdbcDriverListener;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.testsuite.TestJdbcDriver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class XmlBeansJdbcDriversHolder extends AbstractMap<String, TestJdbcDriver> implements TestJdbcDriverHolder {
    private final ModelItem modelItem;
    private DriversTypeConfig config;
    private final List<JdbcDriversStepDriver> drivers = new ArrayList<>();
    private final List<TestJdbcDriverListener> listeners = new ArrayList<>();
    private String driversLabel = "JDBC Drivers";

    public XmlBeansJdbcDriversHolder(ModelItem modelItem, DriversTypeConfig config) {
        this.modelItem = modelItem;
        this.config = config;
        for (DriverConfigConfig driverConfig : config.getDriverList()) {
            drivers.add(new JdbcDriversStepDriver(driverConfig));
        }
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    public DriversTypeConfig getConfig() {
        return config;
    }

    public TestJdbcDriver addDriver(String name) {
        DriverConfigConfig driverConfig = config.addNewDriver();
        driverConfig.setName(name);
        JdbcDriversStepDriver driver = new JdbcDriversStepDriver(driverConfig);
        drivers.add(driver);
        for (TestJdbcDriverListener listener : new ArrayList<>(listeners)) {
            listener.jdbcDriverAdded(name);
        }
        return driver;
    }

    public void addTestJdbcDriverListener(TestJdbcDriverListener listener) {
        listeners.add(listener);
    }

    public void removeTestJdbcDriverListener(TestJdbcDriverListener listener) {
        listeners.remove(listener);
    }

    public Map<String, TestJdbcDriver> getDrivers() {
        Map<String, TestJdbcDriver> result = new LinkedHashMap<>();
        for (JdbcDriversStepDriver driver : drivers) {
            result.put(driver.getName(), driver);
        }
        return result;
    }

    public JdbcDriversStepDriver getDriver(String name) {
        for (JdbcDriversStepDriver driver : drivers) {
            if (driver.getName().equals(name)) {
                return driver;
            }
        }
        return null;
    }

    public String[] getDriverNames() {
        String[] names = new String[drivers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = drivers.get(i).getName();
        }
        return names;
    }

    public String getDriverConnectionTemplateString(String name) {
        JdbcDriversStepDriver driver = getDriver(name);
        return driver == null ? null : driver.getConnectionTemplateString();
    }

    public void setDriverConnectionTemplateString(String name, String connectionTemplateString) {
        JdbcDriversStepDriver driver = getDriver(name);
        if (driver != null) {
            driver.setConnectionTemplateString(connectionTemplateString);
        }
    }

    public boolean hasDriver(String name) {
        return getDriver(name) != null;
    }

    public TestJdbcDriver removeDriver(String driverName) {
        JdbcDriversStepDriver driver = getDriver(driverName);
        if (driver == null) {
            return null;
        }
        int index = drivers.indexOf(driver);
        drivers.remove(index);
        config.removeDriver(index);
        for (TestJdbcDriverListener listener : new ArrayList<>(listeners)) {
            listener.jdbcDriverRemoved(driverName);
        }
        return driver;
    }

    public boolean renameDriver(String name, String newName) {
        JdbcDriversStepDriver driver = getDriver(name);
        if (driver == null || hasDriver(newName)) {
            return false;
        }
        driver.setName(newName);
        for (TestJdbcDriverListener listener : new ArrayList<>(listeners)) {
            listener.jdbcDriverRenamed(name, newName);
        }
        return true;
    }

    public void moveDriver(String name, int index) {
        JdbcDriversStepDriver driver = getDriver(name);
        if (driver == null) {
            return;
        }
        int oldIndex = drivers.indexOf(driver);
        String template = driver.getConnectionTemplateString();
        drivers.remove(oldIndex);
        config.removeDriver(oldIndex);
        DriverConfigConfig driverConfig = config.insertNewDriver(index);
        driverConfig.setName(name);
        driverConfig.setConnectionTemplateString(template);
        drivers.add(index, new JdbcDriversStepDriver(driverConfig));
        for (TestJdbcDriverListener listener : new ArrayList<>(listeners)) {
            listener.jdbcDriverMoved(name, oldIndex, index);
        }
    }

    public TestJdbcDriver getDriverAt(int index) {
        return drivers.get(index);
    }

    public int getDriverCount() {
        return drivers.size();
    }

    public String getDriversLabel() {
        return driversLabel;
    }

    public void setDriversLabel(String driversLabel) {
        this.driversLabel = driversLabel;
    }

    /** Adds the drivers of a properties file (name=connection template); returns how many were added. */
    public int addDriversFromFile(String propFile) {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(propFile)) {
            properties.load(in);
        } catch (IOException e) {
            return 0;
        }
        int count = 0;
        for (String name : properties.stringPropertyNames()) {
            if (!hasDriver(name)) {
                addDriver(name);
                setDriverConnectionTemplateString(name, properties.getProperty(name));
                count++;
            }
        }
        return count;
    }

    /** Adds the drivers of the given list that are not there yet; returns how many were added. */
    public int addDefaultInitialDrivers(DriversTypeConfig defaults) {
        int count = 0;
        for (DriverConfigConfig driverConfig : defaults.getDriverList()) {
            if (!hasDriver(driverConfig.getName())) {
                addDriver(driverConfig.getName());
                setDriverConnectionTemplateString(driverConfig.getName(), driverConfig.getConnectionTemplateString());
                count++;
            }
        }
        return count;
    }

    @Override
    public Set<Entry<String, TestJdbcDriver>> entrySet() {
        return getDrivers().entrySet();
    }

    @Override
    public TestJdbcDriver put(String key, TestJdbcDriver value) {
        TestJdbcDriver old = getDriver(key);
        if (old == null) {
            addDriver(key);
        }
        setDriverConnectionTemplateString(key, value == null ? null : value.getConnectionTemplateString());
        return old;
    }

    @Override
    public TestJdbcDriver remove(Object key) {
        return key == null ? null : removeDriver(key.toString());
    }

    @Override
    public void clear() {
        for (String name : getDriverNames()) {
            removeDriver(name);
        }
    }

    /** One driver of the holder, kept in its config element. */
    public class JdbcDriversStepDriver implements TestJdbcDriver {
        private final DriverConfigConfig driverConfig;

        public JdbcDriversStepDriver(DriverConfigConfig driverConfig) {
            this.driverConfig = driverConfig;
        }

        public DriverConfigConfig getConfig() {
            return driverConfig;
        }

        public String getName() {
            return driverConfig.getName();
        }

        public void setName(String name) {
            driverConfig.setName(name);
        }

        public String getConnectionTemplateString() {
            return driverConfig.getConnectionTemplateString();
        }

        public void setConnectionTemplateString(String value) {
            String old = getConnectionTemplateString();
            driverConfig.setConnectionTemplateString(value);
            for (TestJdbcDriverListener listener : new ArrayList<>(listeners)) {
                listener.jdbcDriverValueChanged(getName(), old, value);
            }
        }

        public boolean isReadOnly() {
            return false;
        }

        public ModelItem getModelItem() {
            return modelItem;
        }
    }
}
