/*
 * Builds a REST virtual service with a file data source over a two-line CSV. Its start script
 * stores the first row's name in the mock context, and its stop script stores whether the runner
 * is still running. The project is saved and reloaded before starting, so the scripts and the data
 * source are read back from the file. A second start, with a start script that throws, must still
 * leave the runner running.
 */
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.MockDataSource;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.rest.RESTMockServicePro;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Starting a virtual service prepares its data sources and runs its start script; stopping runs its stop script. */
class MockServiceScriptsTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void startScriptReadsThePreparedDataSourceAndABrokenOneKeepsTheServiceUp() throws Exception {
        File rows = File.createTempFile("rows", ".csv");
        Files.writeString(rows.toPath(), "Ann\nBob\n");
        WsdlProjectPro project = Program.newProject("Scripts");
        RESTMockServicePro mockService = project.addNewRestMockService("People");
        // Binding port 0 makes the system pick a free port. The socket closes at once so the mock
        // service can bind that port later.
        try (ServerSocket socket = new ServerSocket(0)) {
            mockService.setPort(socket.getLocalPort());
        }
        VirtDataSource people = mockService.getDataSources().addVirtDataSource("people", "File");
        people.addProperty("name");
        ((MockDataSource) people.getDataSource()).loadConfiguration(new XmlObjectConfigurationReader(
                new XmlObjectConfigurationBuilder().add("fileName", rows.getPath()).add("separator", ",").finish()));
        mockService.setStartScript("context.setProperty('first', context.mockService.dataSources"
                + ".getVirtDataSource('people').next(mockRunner, context).name)");
        mockService.setStopScript("context.setProperty('stopped', mockRunner.running)");
        File file = File.createTempFile("scripts", "-project.xml");
        project.saveIn(file);

        RestMockService loaded = new WsdlProjectPro(file.getPath()).getRestMockServiceAt(0);
        loaded.start();
        assertEquals("Ann", loaded.getMockRunner().getMockContext().getProperty("first"));
        loaded.getMockRunner().stop();
        // false means mockRunner.running was already false when the stop script ran.
        assertEquals(false, loaded.getMockRunner().getMockContext().getProperty("stopped"));

        loaded.setStartScript("throw new IllegalStateException('broken start script')");
        loaded.start();
        // The stop in finally shuts the runner down even if the assertion fails, so the port is
        // not left bound.
        try {
            assertTrue(loaded.getMockRunner().isRunning());
        } finally {
            loaded.getMockRunner().stop();
        }
    }
}
