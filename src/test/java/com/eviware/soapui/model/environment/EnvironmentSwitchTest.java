package com.eviware.soapui.model.environment;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A named environment is configurable as the environments panel takes it, and switching to it shows its name. */
class EnvironmentSwitchTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void switchingToAnEnvironmentShowsItsName() throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        project.addNewInterface("Shop SOAP", "wsdl");
        project.addNewEnvironment("Staging");
        ConfigurableEnvironment staging = (ConfigurableEnvironment) project.getEnvironmentByName("Staging");
        assertTrue(staging.isServiceTypePresent(ServiceConfig.Type.SOAP));

        project.setActiveEnvironment(staging);

        assertEquals("Staging", project.getActiveEnvironmentName());
    }
}
