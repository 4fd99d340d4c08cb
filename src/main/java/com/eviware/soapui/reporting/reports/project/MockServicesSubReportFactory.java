/*
 * Builds a project sub-report whose rows come only from the project's getMockServiceList. It uses
 * its own ID, so it stays separate from the sub-report that joins the REST and custom lists as
 * well. buildSubReport creates the nested sub-report for Project model items, and buildDataSource
 * turns the list into one bean row per entry.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

@Deprecated
public class MockServicesSubReportFactory extends AbstractSubReportFactory {

    /**
     * This ID differs from the one in AllMockServicesSubReportFactory, so the two sub-reports do
     * not clash.
     */
    public static final String ID = "ProjectMockServices";

    public MockServicesSubReportFactory() {
        super("Virtual Services", "Contains SOAP virtual services in Project", ID, ReportTypeConfig.PROJECT);
    }

    public static class MockServicesSubReport extends AbstractJasperSubReport<Project> {

        public MockServicesSubReport(Project project) {
            super(project, ID, false);
        }

        @Override
        public JRDataSource buildDataSource(Project modelItem) {
            // REST and custom mock services are not read here, so they never appear in this
            // sub-report's rows.
            return new JRBeanCollectionDataSource(modelItem.getMockServiceList());
        }
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // Any model item that is not a Project gets null and no sub-report.
        if (modelItemReport.getModelItem() instanceof Project)
            return new MockServicesSubReport((Project) modelItemReport.getModelItem());
        return null;
    }
}
