/*
 * Builds the project-level coverage sub-report. The factory creates one only for WsdlProjectPro
 * items. Its data source looks up the project's coverage in ProjectCoverageRegistry by project
 * name and passes it to CoverageReportBuilder for the project-wide data. If nothing is registered
 * under that name, the sub-report gets an empty data source rather than null.
 */
package com.eviware.soapui.reporting.reports.coverage;

import com.eviware.soapui.impl.coverage.ProjectCoverage;
import com.eviware.soapui.impl.coverage.report.CoverageReportBuilder;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSourceCoverage;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class ProjectCoverageSubReportFactory extends AbstractSubReportFactory {
    public static final String ID = "ProjectCoverage";

    public static class ProjectCoverageSubReport extends AbstractExportableJasperSubReport<Project> {
        public ProjectCoverageSubReport(Project modelItem) {
            super(modelItem, ID, false);
        }

        @Override
        public JRDataSource buildDataSource(Project project) {
            ProjectCoverage projectCoverage = ProjectCoverageRegistry.getProjectCoverage(project.getName());
            // A missing registry entry yields an empty collection under the same "coverage" and
            // "item" element names, so the sub-report still renders, just with no rows.
            if (projectCoverage == null) {
                List<ExportableJRBeanCollectionDataSourceCoverage> emptyBeanCollection = new ArrayList<ExportableJRBeanCollectionDataSourceCoverage>();
                return new ExportableJRBeanCollectionDataSource<ExportableJRBeanCollectionDataSourceCoverage>(emptyBeanCollection, ExportableJRBeanCollectionDataSourceCoverage.class, "coverage", "item");
            }
            // A new builder is made on each call, so the data reflects whatever coverage is
            // registered when the data source is built.
            CoverageReportBuilder coverageBuilder = new CoverageReportBuilder(projectCoverage);
            return coverageBuilder.getProjectCoverageData();

        }

    }

    public ProjectCoverageSubReportFactory() {
        super(ID, "Contains Project Coverage Data", "ProjectCoverage");
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // Any other model item type, including other Project implementations, produces no
        // sub-report and returns null.
        if (modelItemReport.getModelItem() instanceof WsdlProjectPro) {
            return new ProjectCoverageSubReport((WsdlProjectPro) modelItemReport.getModelItem());
         }
        return null;
    }

}
