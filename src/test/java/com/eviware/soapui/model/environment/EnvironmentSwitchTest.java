/*
 * Two tests on project environments. One adds a SOAP interface, then a named environment, and
 * checks that the environment carries the SOAP service type; it then activates the environment and
 * reads its name back. The other adds three properties, moves the last to the front, saves to a
 * temporary folder and reloads through the wsdl project factory, to check that the new order
 * survives the file.
 */
package com.eviware.soapui.model.environment;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.ServiceConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;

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
        // The interface is added before the environment, and the assertion below expects the new
        // environment to have a SOAP service type for it.
        project.addNewInterface("Shop SOAP", "wsdl");
        project.addNewEnvironment("Staging");
        ConfigurableEnvironment staging = (ConfigurableEnvironment) project.getEnvironmentByName("Staging");
        assertTrue(staging.isServiceTypePresent(ServiceConfig.Type.SOAP));

        project.setActiveEnvironment(staging);

        assertEquals("Staging", project.getActiveEnvironmentName());
    }

    @Test
    void movedPropertyKeepsItsPlaceAfterReload(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        project.addNewEnvironment("Staging");
        EnvironmentImpl staging = (EnvironmentImpl) project.getEnvironmentByName("Staging");
        staging.addNewProperty("host", "staging.example");
        staging.addNewProperty("port", "8080");
        staging.addNewProperty("user", "tester");

        // Moving user to index 0 turns host, port, user into user, host, port. The reload checks
        // exactly that order at indexes 0, 1 and 2.
        staging.moveProperty("user", 0);
        File file = dir.resolve("Shop-project.xml").toFile();
        project.saveIn(file);

        // A fresh project is loaded from the saved file, so the property order must come from the
        // written XML and not from the object in memory.
        WsdlProjectPro reloaded = (WsdlProjectPro) ProjectFactoryRegistry.getProjectFactory("wsdl")
                .createNew(file.getPath());
        EnvironmentImpl reloadedStaging = (EnvironmentImpl) reloaded.getEnvironmentByName("Staging");
        assertEquals("user", reloadedStaging.getPropertyAt(0).getName());
        assertEquals("host", reloadedStaging.getPropertyAt(1).getName());
        assertEquals("port", reloadedStaging.getPropertyAt(2).getName());
    }
}
