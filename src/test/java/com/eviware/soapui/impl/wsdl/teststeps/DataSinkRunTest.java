/*
 * Two tests each add a data sink step to a new project through a hand-made config, save the
 * project to a temporary file, and reload it through the wsdl project factory. The first test
 * gives the step a file sink and runs the reloaded test case. It expects the first step result to
 * be FAILED with a message that mentions the licence. The second test picks a JDBC sink, builds
 * its component and sets a query on the event thread, then checks the query on both the live sink
 * and the reloaded one.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.Program;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.FileDataSink;
import com.eviware.soapui.impl.wsdl.teststeps.datasink.JdbcDataSink;
import com.eviware.soapui.impl.wsdl.teststeps.registry.DataSinkStepFactory;
import com.eviware.soapui.model.project.ProjectFactoryRegistry;
import com.eviware.soapui.model.testsuite.TestStepResult;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * A data sink step kept in a saved project refuses to run unlicensed, as the data source step does. A query set
 * on an open JDBC sink, as its wizard does, is kept with the project.
 */
class DataSinkRunTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void savedDataSinkStepRefusesUnlicensed(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Each order");
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(DataSinkStepFactory.DATASINK_TYPE);
        config.setName("Save order");
        // assertInstanceOf returns its argument already cast, so the type check and the cast
        // happen in one step.
        WsdlDataSinkTestStep sink = assertInstanceOf(WsdlDataSinkTestStep.class, testCase.addTestStep(config));
        sink.addProperty("orderId");
        sink.setDataSink(FileDataSink.TYPE);
        File file = dir.resolve("Shop-project.xml").toFile();
        project.saveIn(file);

        WsdlProject saved = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(file.getPath());
        WsdlTestCase savedCase = saved.getTestSuiteByName("Orders").getTestCaseByName("Each order");
        assertInstanceOf(WsdlDataSinkTestStep.class, savedCase.getTestStepByName("Save order"));
        WsdlTestCaseRunner runner = savedCase.run(null, false);

        // The sink is the case's only step, so the first result is the sink's result.
        TestStepResult result = runner.getResults().get(0);
        assertEquals(TestStepResult.TestStepStatus.FAILED, result.getStatus());
        // The joined messages are both searched and used as the failure text.
        assertTrue(Arrays.toString(result.getMessages()).contains("license"), Arrays.toString(result.getMessages()));
    }

    @Test
    void aQuerySetOnAnOpenJdbcSinkIsKeptWithTheProject(@TempDir Path dir) throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        WsdlTestCase testCase = project.addNewTestSuite("Orders").addNewTestCase("Each order");
        TestStepConfig config = TestStepConfig.Factory.newInstance();
        config.setType(DataSinkStepFactory.DATASINK_TYPE);
        config.setName("Save order");
        WsdlDataSinkTestStep sink = (WsdlDataSinkTestStep) testCase.addTestStep(config);
        sink.addProperty("orderId");
        // setDataSink returns the newly created sink, which is type-checked and cast here.
        JdbcDataSink jdbcSink = assertInstanceOf(JdbcDataSink.class, sink.setDataSink(JdbcDataSink.TYPE));
        SwingUtilities.invokeAndWait(() -> {
            // As the wizard does, the sink's component is built before the query is set; both
            // calls run on the event thread because the component is Swing.
            jdbcSink.getComponent();
            jdbcSink.setQuery("INSERT INTO orders(id) VALUES (?)");
        });
        // invokeAndWait has returned, so the query set on the event thread can be read here.
        assertEquals("INSERT INTO orders(id) VALUES (?)", jdbcSink.getQuery());
        File file = dir.resolve("Shop-project.xml").toFile();
        project.saveIn(file);

        WsdlProject saved = (WsdlProject) ProjectFactoryRegistry.getProjectFactory("wsdl").createNew(file.getPath());
        WsdlDataSinkTestStep savedSink = (WsdlDataSinkTestStep) saved.getTestSuiteByName("Orders")
                .getTestCaseByName("Each order").getTestStepByName("Save order");
        // If the reloaded sink were not JDBC, this cast would throw and fail the test.
        assertEquals("INSERT INTO orders(id) VALUES (?)", ((JdbcDataSink) savedSink.getDataSink()).getQuery());
    }
}
