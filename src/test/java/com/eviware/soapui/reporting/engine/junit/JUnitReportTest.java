/*
 * Runs the same one-step grid data source case as the HTML report test, with the sub-report built
 * on the case before the run. It then asks the engine for the report document built from the
 * sub-report's collector, passing the project name as the package. The checks cover both the
 * returned document object and the report.xml file at the given path.
 */
package com.eviware.soapui.reporting.engine.junit;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;
import com.eviware.soapui.junit.Testsuite;
import com.eviware.soapui.junit.TestsuitesDocument;
import com.eviware.soapui.reporting.reports.testcase.TestCaseJUnitSubReportFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The JUnit-style report of a test case run is written as report.xml with the run's outcome. */
class JUnitReportTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void failedRunIsReportedWithItsReason(@TempDir Path folder) throws Exception {
        WsdlTestCase testCase = Program.newProject("Shop").addNewTestSuite("Orders").addNewTestCase("Each order");
        ((WsdlDataSourceTestStep) testCase.addTestStep("datasource", "Orders file")).setDataSource(GridDataSource.TYPE);
        TestCaseJUnitSubReportFactory.TestCaseJUnitSubReport subReport = new TestCaseJUnitSubReportFactory.TestCaseJUnitSubReport(testCase);

        testCase.run(null, false);

        Path file = folder.resolve("report.xml");
        // The call returns the document and also leaves the file at this path, which the last
        // assertion reads back.
        TestsuitesDocument document = JUnitReportEngine.createReportDocument(file.toString(), subReport.getJUnitCollector(), "Shop", true);
        Testsuite suite = document.getTestsuites().getTestsuiteArray(0);
        assertEquals("Orders", suite.getName());
        assertEquals("Shop", suite.getPackage());
        // One test and one failure: the single case ran and failed, so the suite counts it in both
        // totals.
        assertEquals(1, suite.getTests());
        assertEquals(1, suite.getFailures());
        assertEquals("Each order", suite.getTestcaseArray(0).getName());
        // The failure message must mention license; it is also the assertion message, so a
        // different reason is printed when the check fails.
        assertTrue(suite.getTestcaseArray(0).getFailure().getMessage().contains("license"), suite.getTestcaseArray(0).getFailure().getMessage());
        assertTrue(Files.readString(file).contains("<testcase name=\"Each order\""), Files.readString(file));
    }
}
