/*
 * Builds a new driver list with one entry per DriverTemplate constant, in the enum's declaration
 * order, copying each constant's name and connection template string.
 */
package com.eviware.soapui.impl.wsdl.support.connections;

import com.eviware.soapui.config.DriverConfigConfig;
import com.eviware.soapui.config.DriversTypeConfig;
import com.eviware.soapui.impl.wsdl.support.connections.enums.DriverTemplate;

import java.util.EnumSet;

public class InitialDriversSettings {

    public static final DriversTypeConfig populateDrivers() {
        DriversTypeConfig defaultDriversList = DriversTypeConfig.Factory.newInstance();

        EnumSet.allOf(DriverTemplate.class).forEach(driverTemplate -> {
            DriverConfigConfig newDriverConfig = defaultDriversList.addNewDriver();
            newDriverConfig.setName(driverTemplate.getName());
            newDriverConfig.setConnectionTemplateString(driverTemplate.getTemplate());
        });
        return defaultDriversList;
    }
}
