/*
 * Builds the coverage sub-report for a single test case. The factory accepts only WsdlTestCasePro
 * items and walks up through the test suite to the project. It creates a sub-report whose model
 * item is that project and keeps the test case in a field. When the data source is built, the
 * project's name selects the registered ProjectCoverage, and CoverageReportBuilder narrows it to
 * the stored test case. With no registry entry, an empty collection is returned.
 */
package com.eviware.soapui.reporting.reports.coverage;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.report.CoverageReportBuilder;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSourceCoverage;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class TestCaseCoverageSubReportFactory  extends AbstractSubReportFactory {
    public static final String ID = "TestCaseCoverage";

    public static class TestCaseCoverageSubReport extends AbstractExportableJasperSubReport<Project> {
        /**
         * The sub-report's model item is the project, so this field is the only link to the test
         * case whose coverage is reported.
         */
        private TestCase testCase;

        public TestCaseCoverageSubReport(Project project,TestCase testCase) {
             super(project, ID, false);
             this.testCase = testCase;
         }

         @Override
         public JRDataSource buildDataSource(Project project) {
             ProjectCoverage pCoverage = ProjectCoverageRegistry.getProjectCoverage(project.getName());
             if(pCoverage == null) {
                 List<ExportableJRBeanCollectionDataSourceCoverage> emptyBeanCollection = new ArrayList<ExportableJRBeanCollectionDataSourceCoverage>();
                 return new ExportableJRBeanCollectionDataSource<ExportableJRBeanCollectionDataSourceCoverage>(emptyBeanCollection, ExportableJRBeanCollectionDataSourceCoverage.class, "coverage", "item");
             }
             CoverageReportBuilder coverageBuilder = new CoverageReportBuilder(pCoverage);
             // The stored test case, not the project argument, decides which part of the project's
             // coverage becomes rows.
             return coverageBuilder.getTestCaseCoverageData(testCase);

         }

     }

     public TestCaseCoverageSubReportFactory() {
         super("TestCase Coverage", "Contains TestCase Coverage Data", ID);
     }

     @Override
     public SubReport buildSubReport(ModelItemReport modelItemReport) {
         if (modelItemReport.getModelItem() instanceof WsdlTestCasePro) {
             // The project is resolved here because coverage is registered per project name, not
             // per test case.
             Project project = ((TestCase) modelItemReport.getModelItem()).getTestSuite().getProject();
             return new TestCaseCoverageSubReport(project, (TestCase) modelItemReport.getModelItem());
         }
         return null;
     }

}
