/*
 * Builds a project with one suite and one test case whose only step is a grid data source step,
 * then runs that case. The run's JUnit collector is taken from a sub-report that was built on the
 * test case before the run. The report engine reads that collector twice, once for the single-page
 * print format and once for the multiple-pages format, each into its own folder under the
 * temporary directory. The checks then read the written index and suite pages back as plain text.
 */
package com.eviware.soapui.reporting.engine.junit;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;
import com.eviware.soapui.reporting.reports.testcase.TestCaseJUnitSubReportFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The JUnit-style HTML report of a run, as a single page and as the multiple pages with each suite's page. */
class JUnitHtmlReportTest {
    /**
     * Static and run once, before any test in the class.
     */
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void runIsWrittenAsHtml(@TempDir Path folder) throws Exception {
        WsdlTestCase testCase = Program.newProject("Shop").addNewTestSuite("Orders").addNewTestCase("Each order");
        ((WsdlDataSourceTestStep) testCase.addTestStep("datasource", "Orders file")).setDataSource(GridDataSource.TYPE);
        TestCaseJUnitSubReportFactory.TestCaseJUnitSubReport subReport = new TestCaseJUnitSubReportFactory.TestCaseJUnitSubReport(testCase);
        testCase.run(null, false);
        // Both output folders are created before the engine calls, which receive only the folder
        // paths as strings.
        Files.createDirectories(folder.resolve("print"));
        Files.createDirectories(folder.resolve("pages"));

        JUnitReportEngine.createReport(folder.resolve("print").toString(), subReport.getJUnitCollector(), testCase,
                JUnitReportEngine.SINGLE_PAGE_PRINT_REPORT_FORMAT);
        JUnitReportEngine.createReport(folder.resolve("pages").toString(), subReport.getJUnitCollector(), testCase,
                JUnitReportEngine.MULTIPLE_PAGES_REPORT_FORMAT);

        String page = Files.readString(folder.resolve("print/index.html"));
        // The single page must name the test case and show it as failed; the whole page is the
        // assertion message, so a mismatch prints what was written.
        assertTrue(page.contains("Each order") && page.contains("Failed"), page);
        assertTrue(Files.readString(folder.resolve("pages/index.html")).contains("overview-summary.html"));
        // The suite page sits in a folder named after the project and is named after the suite
        // with a 1_ prefix, as this path expects.
        String suitePage = Files.readString(folder.resolve("pages/Shop/1_Orders.html"));
        assertTrue(suitePage.contains("Each order") && suitePage.contains("license"), suitePage);
    }
}
