/*
 * Builds a project in memory whose one test case holds a grid data source step, tries to add a
 * loop step, runs the case and checks the runner's outcome. Program.start runs once before the
 * test so that projects, step types and runners are available. The test relies on the program
 * running unlicensed: it expects the loop step to be refused and the run to stop at its first
 * step.
 */
package com.eviware.soapui.impl.wsdl;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A test case with a data source runs through the program's runner; unlicensed, the data source and its loop refuse. */
class DataSourceRunTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void dataSourceLoopRunsUnlicensedOnlyToTheRefusal() throws Exception {
        WsdlTestCase testCase = Program.newProject("Shop").addNewTestSuite("Orders").addNewTestCase("Each order");
        // assertInstanceOf returns its argument cast, so the "datasource" type id must produce a
        // WsdlDataSourceTestStep or the test fails here.
        WsdlDataSourceTestStep dataSource = assertInstanceOf(WsdlDataSourceTestStep.class,
                testCase.addTestStep("datasource", "Orders file"));
        assertInstanceOf(GridDataSource.class, dataSource.setDataSource(GridDataSource.TYPE));
        // the loop step is made only for a licensed program
        assertNull(testCase.addTestStep("datasourceloop", "Next order"));

        WsdlTestCaseRunner runner = testCase.run(null, false);

        assertEquals(TestRunner.Status.FAILED, runner.getStatus());
        // One result means the runner stopped after the data source step; if the count differs,
        // the runner's reason is shown as the failure message.
        assertEquals(1, runner.getResults().size(), runner.getReason());
        TestStepResult first = runner.getResults().get(0);
        assertEquals("Orders file", first.getTestStep().getName());
        assertEquals(TestStepResult.TestStepStatus.FAILED, first.getStatus());
        // Arrays.toString joins all messages, so the check passes when any one of them mentions
        // "license"; the same text is printed on failure.
        assertTrue(Arrays.toString(first.getMessages()).contains("license"), Arrays.toString(first.getMessages()));
    }
}
