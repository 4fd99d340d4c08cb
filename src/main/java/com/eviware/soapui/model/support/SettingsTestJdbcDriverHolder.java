/*
 * Exposes the JDBC driver list kept in application settings. The constructor parses the drivers
 * setting string into a DriversTypeConfig and wraps it in an XmlBeansJdbcDriversHolder, and most
 * driver and Map methods then delegate to that support holder. saveTo writes back the same config
 * object that was handed to the support holder, so the settings are only updated when saveTo is
 * called. The class's own state is limited to the model item and a display label.
 */
package com.eviware.soapui.model.support;

import com.eviware.soapui.config.DriversTypeConfig;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.TestJdbcDriverListener;
import com.eviware.soapui.impl.wsdl.support.XmlBeansJdbcDriversHolder;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestJdbcDriverHolder;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.testsuite.TestJdbcDriver;
import com.eviware.soapui.settings.JdbcDriversSettings;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.Logging;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SettingsTestJdbcDriverHolder implements TestJdbcDriverHolder, Map<String, TestJdbcDriver> {
    public static final Logger log = LogManager.getLogger(SettingsTestPropertyHolder.class);

    private XmlBeansJdbcDriversHolder driverHolderSupport;
    /**
     * Shared with driverHolderSupport. saveTo serialises this exact instance, so it must not be
     * replaced after construction.
     */
    private DriversTypeConfig config;
    private final ModelItem modelItem;
    /**
     * Returned by getDriversLabel until setDriversLabel replaces it.
     */
    private String driversLabel = "Test Properties";

    public SettingsTestJdbcDriverHolder(Settings settings, ModelItem modelItem) {
        this.modelItem = modelItem;

        // Starts with an empty config, so a missing, empty or unparsable setting still gives an
        // empty, usable driver list.
        config = DriversTypeConfig.Factory.newInstance();
        try {
            // With a null default, an unset key yields null, which hasContent rejects just like an
            // empty string.
            String driversString = settings.getString(JdbcDriversSettings.DRIVERS, null);
            if (StringUtils.hasContent(driversString)) {
                // config is reassigned only after parsing succeeds, so on a parse error the empty
                // instance from above is kept and the error is only logged.
                config = DriversTypeConfig.Factory.parse(driversString);
            }
        } catch (Exception e) {
            Logging.logError(e);
        }
        // Built after parsing so the support holder wraps the config that saveTo will later write
        // out.
        driverHolderSupport = new XmlBeansJdbcDriversHolder(null, config);
    }

    @Override
    public TestJdbcDriver addDriver(String name) {
        return driverHolderSupport.addDriver(name);
    }

    @Override
    public void addTestJdbcDriverListener(TestJdbcDriverListener listener) {
        driverHolderSupport.addTestJdbcDriverListener(listener);
    }

    @Override
    public Map<String, TestJdbcDriver> getDrivers() {
        return driverHolderSupport.getDrivers();
    }

    /**
     * Builds a fresh HashMap from driver name to connection template string, so changing the
     * result does not affect the drivers. Its iteration order is the HashMap's, not the driver
     * list order.
     */
    public Map<String, String> getDriversMapForDataSourceWizard() {
        Map<String, String> result = new HashMap<String, String>();
        Map<String, TestJdbcDriver> drivers = driverHolderSupport.getDrivers();
        Iterator drvNames = drivers.keySet().iterator();
        while (drvNames.hasNext()) {
            String drvName = (String) drvNames.next();
            // Each name comes from the same map's key set, so the lookup finds a driver unless the
            // map changes during the loop.
            String drvConnectionTemplate = drivers.get(drvName).getConnectionTemplateString();
            result.put(drvName, drvConnectionTemplate);
        }

        return result;

    }

    @Override
    public XmlBeansJdbcDriversHolder.JdbcDriversStepDriver getDriver(String name) {
        return driverHolderSupport.getDriver(name);
    }

    @Override
    public String[] getDriverNames() {
        return driverHolderSupport.getDriverNames();
    }

    @Override
    public String getDriverConnectionTemplateString(String name) {
        return driverHolderSupport.getDriverConnectionTemplateString(name);
    }

    @Override
    public boolean hasDriver(String name) {
        return driverHolderSupport.hasDriver(name);
    }

    @Override
    public TestJdbcDriver removeDriver(String driverName) {
        return driverHolderSupport.removeDriver(driverName);
    }

    @Override
    public void removeTestJdbcDriverListener(TestJdbcDriverListener listener) {
        driverHolderSupport.removeTestJdbcDriverListener(listener);
    }

    @Override
    public boolean renameDriver(String name, String newName) {
        return driverHolderSupport.renameDriver(name, newName);
    }

    /**
     * toString on the XmlBeans config gives its XML text, which is the form that
     * DriversTypeConfig.Factory.parse reads back in the constructor.
     */
    public void saveTo(Settings settings) {
        settings.setString(JdbcDriversSettings.DRIVERS, config.toString());
    }

    @Override
    public void setDriverConnectionTemplateString(String name, String connectionTemplateString) {
        driverHolderSupport.setDriverConnectionTemplateString(name, connectionTemplateString);
    }

    public int addDriversFromFile(String propFile) {
        return driverHolderSupport.addDriversFromFile(propFile);
    }

    public int addDefaultInitialDrivers(DriversTypeConfig drivers) {
        return driverHolderSupport.addDefaultInitialDrivers(drivers);
    }

    public ModelItem getModelItem() {
        return modelItem;
    }

    /**
     * Repositions the named driver at the given index, which changes what getDriverAt returns for
     * that position.
     */
    @Override
    public void moveDriver(String name, int index) {
        driverHolderSupport.moveDriver(name, index);

    }

    @Override
    public TestJdbcDriver getDriverAt(int i) {
        return driverHolderSupport.getDriverAt(i);
    }

    @Override
    public int getDriverCount() {
        return driverHolderSupport.getDriverCount();
    }

    /**
     * Every Map method from here on forwards to the support holder, so Map-style and driver-style
     * calls work on the same data.
     */
    @Override
    public void clear() {
        driverHolderSupport.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return driverHolderSupport.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return driverHolderSupport.containsValue(value);
    }

    @Override
    public Set<java.util.Map.Entry<String, TestJdbcDriver>> entrySet() {
        return driverHolderSupport.entrySet();
    }

    @Override
    public TestJdbcDriver get(Object key) {
        return driverHolderSupport.get(key);
    }

    @Override
    public boolean isEmpty() {
        return driverHolderSupport.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return driverHolderSupport.keySet();
    }

    @Override
    public TestJdbcDriver put(String key, TestJdbcDriver value) {
        return driverHolderSupport.put(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends TestJdbcDriver> map) {
        driverHolderSupport.putAll(map);
    }

    @Override
    public TestJdbcDriver remove(Object key) {
        return driverHolderSupport.remove(key);
    }

    @Override
    public int size() {
        return driverHolderSupport.size();
    }

    @Override
    public Collection<TestJdbcDriver> values() {
        return driverHolderSupport.values();
    }

    /**
     * Only a display label; it is not saved by saveTo.
     */
    @Override
    public String getDriversLabel() {
        return driversLabel;
    }

    public void setDriversLabel(String driversLabel) {
        this.driversLabel = driversLabel;
    }
}
