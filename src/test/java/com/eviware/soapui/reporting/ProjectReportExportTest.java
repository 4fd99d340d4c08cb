/*
 * Builds report models with ModelItemReportProvider for a project and for a test suite and picks
 * one sub-report from each by its class. Each is exported as CSV through ExportReportEngine into a
 * temporary folder. The project test checks the metrics counts. The suite test runs the suite
 * twice and checks that the failed-steps report names its failing step only once.
 */
package com.eviware.soapui.reporting;

import com.eviware.soapui.Program;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;
import com.eviware.soapui.reporting.engine.export.ExportReportEngine;
import com.eviware.soapui.reporting.engine.export.ExportableSubReport;
import com.eviware.soapui.reporting.reports.common.MetricsSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteFailedTestStepsSubReportFactory;
import com.eviware.soapui.support.types.StringToObjectMap;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The report of a project or a test suite comes out of the export engine as CSV with its values. */
class ProjectReportExportTest {
    @BeforeAll
    static void start() throws Exception {
        Program.start();
    }

    @Test
    void projectMetricsExportAsCsv(@TempDir Path folder) throws Exception {
        WsdlProjectPro project = Program.newProject("Shop");
        WsdlTestSuitePro orders = project.addNewTestSuite("Orders");
        orders.addNewTestCase("Place order");
        orders.addNewTestCase("Cancel order");
        // The suites hold two test cases and one, which gives 2 suites and 3 test cases, the
        // counts the CSV must show.
        project.addNewTestSuite("Customers").addNewTestCase("Sign up");

        ModelItemReport report = new ModelItemReportProvider().getReport(project);
        ExportReportEngine engine = new ExportReportEngine();
        // Only a non-null result is required here; what it contains is not checked.
        assertNotNull(engine.getGeneratableReports(report));
        // The metrics sub-report is found by class; orElseThrow fails the test if the report has
        // none.
        ExportableSubReport metrics = (ExportableSubReport) Arrays.stream(report.getSubReports())
                .filter(subReport -> subReport instanceof MetricsSubReportFactory.MetricsSubReport<?>)
                .findFirst().orElseThrow();

        // The exporter returns the path of the CSV file it wrote into the folder, and that path is
        // read below.
        String file = engine.getExporter("CSV").export(metrics, folder.toString(), true);

        List<String> rows = Files.readAllLines(Path.of(file));
        // The header row must hold a quoted name column. Values are quoted as well, so the counts
        // are matched as "2" and "3" with their quotes.
        assertTrue(rows.get(0).contains("\"name\""), rows.toString());
        assertTrue(rows.stream().anyMatch(row -> row.contains("Number of TestSuites") && row.contains("\"2\"")), rows.toString());
        assertTrue(rows.stream().anyMatch(row -> row.contains("Number of TestCases") && row.contains("\"3\"")), rows.toString());
    }

    @Test
    void suiteReportListsTheFailedStepsOfTheLatestRunOnly(@TempDir Path folder) throws Exception {
        WsdlTestSuitePro orders = Program.newProject("Shop").addNewTestSuite("Orders");
        ((WsdlDataSourceTestStep) orders.addNewTestCase("Each order").addTestStep("datasource", "Orders file")).setDataSource(GridDataSource.TYPE);
        ModelItemReport report = new ModelItemReportProvider().getReport(orders);
        // The sub-report is taken before the runs, so this same object must reflect runs that
        // happen later.
        ExportableSubReport failedSteps = (ExportableSubReport) Arrays.stream(report.getSubReports())
                .filter(subReport -> subReport instanceof TestSuiteFailedTestStepsSubReportFactory.ProjectFailedTestStepsSubReport)
                .findFirst().orElseThrow();

        orders.run(new StringToObjectMap(), false);
        // Two runs give two results for the same step. A count of 1 below means only the latest
        // run is listed.
        orders.run(new StringToObjectMap(), false);

        String file = new ExportReportEngine().getExporter("CSV").export(failedSteps, folder.toString(), true);
        // The whole file text is the failure message, so a wrong count shows every row.
        assertEquals(1, Files.readAllLines(Path.of(file)).stream().filter(row -> row.contains("Orders file")).count(),
                Files.readString(Path.of(file)));
    }
}
