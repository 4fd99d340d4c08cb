package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.config.PropertiesTypeConfig;
import com.eviware.soapui.model.testsuite.TestProperty;

import java.util.Properties;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DatabaseConnectionPropertiesHolder extends XmlBeansPropertiesTestPropertyHolder {
    public DatabaseConnectionPropertiesHolder() {
        this(PropertiesTypeConfig.Factory.newInstance());
    }

    public DatabaseConnectionPropertiesHolder(PropertiesTypeConfig config) {
        super(null, config);
        setPropertiesLabel("Connection Properties");
    }

    /** Replaces this holder's properties with copies of the other holder's. */
    public void updateFromPropertiesHolder(DatabaseConnectionPropertiesHolder other) {
        for (String name : getPropertyNames()) {
            removeProperty(name);
        }
        if (other == null) {
            return;
        }
        for (TestProperty property : other.getPropertyList()) {
            addProperty(property.getName());
            setPropertyValue(property.getName(), property.getValue());
        }
    }

    public Properties getJdbcConnectionProperties() {
        Properties properties = new Properties();
        for (TestProperty property : getPropertyList()) {
            if (property.getName() != null && property.getValue() != null) {
                properties.setProperty(property.getName(), property.getValue());
            }
        }
        return properties;
    }
}
