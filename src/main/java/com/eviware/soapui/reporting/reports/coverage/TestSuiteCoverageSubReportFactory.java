/*
 * Builds the coverage sub-report for a single test suite. The factory accepts only
 * WsdlTestSuitePro items. It creates a sub-report whose model item is the suite's project and
 * keeps the suite in a field. At data-source time, the project's name selects the registered
 * ProjectCoverage, and CoverageReportBuilder filters it down to that suite. If nothing is
 * registered for the name, an empty "coverage"/"item" collection is returned instead.
 */
package com.eviware.soapui.reporting.reports.coverage;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.report.CoverageReportBuilder;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSourceCoverage;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class TestSuiteCoverageSubReportFactory extends AbstractSubReportFactory {
    public static final String ID = "TestSuiteCoverage";

    public static class TestSuiteCoverageSubReport extends AbstractExportableJasperSubReport<Project> {
        /**
         * The sub-report's model item is the project, so this field is the only reference to the
         * test suite whose coverage is reported.
         */
        private TestSuite testSuite;

        public TestSuiteCoverageSubReport(Project project,TestSuite testSuite) {
            super(project, ID, false);
            this.testSuite = testSuite;
        }

        @Override
        public JRDataSource buildDataSource(Project project) {
            ProjectCoverage pCoverage = ProjectCoverageRegistry.getProjectCoverage(project.getName());
            if(pCoverage == null) {
                List<ExportableJRBeanCollectionDataSourceCoverage> emptyBeanCollection = new ArrayList<ExportableJRBeanCollectionDataSourceCoverage>();
                return new ExportableJRBeanCollectionDataSource<ExportableJRBeanCollectionDataSourceCoverage>(emptyBeanCollection, ExportableJRBeanCollectionDataSourceCoverage.class, "coverage", "item");
            }
            CoverageReportBuilder coverageBuilder = new CoverageReportBuilder(pCoverage);
            // The stored test suite, not the project argument, selects which part of the project's
            // coverage becomes rows.
            return coverageBuilder.getTestSuiteCoverageData(testSuite);

        }

    }

    public TestSuiteCoverageSubReportFactory() {
        super("TestSuite Coverage", "Contains TestSuite Coverage Data", ID);
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        if (modelItemReport.getModelItem() instanceof WsdlTestSuitePro) {
            // The project is looked up here because the registry is keyed by project name, not by
            // suite.
            Project project = ((TestSuite) modelItemReport.getModelItem()).getProject();
            return new TestSuiteCoverageSubReport(project, (TestSuite) modelItemReport.getModelItem());
        }
        return null;
    }

}
