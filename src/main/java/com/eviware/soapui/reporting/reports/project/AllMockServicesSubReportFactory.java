/*
 * Builds a project sub-report whose rows are all the project's mock services, taken from three
 * lists on the project and joined into one bean data source. The factory registers under ID with
 * the project report type. When the report system asks it for a sub-report, buildSubReport wraps
 * the report's model item in a MockServicesSubReport, and that class turns the project into rows
 * when buildDataSource is called.
 */
package com.eviware.soapui.reporting.reports.project;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.mock.GenericMockService;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractJasperSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class AllMockServicesSubReportFactory extends AbstractSubReportFactory {

    /**
     * The same ID goes to both the factory and each sub-report it creates, which ties the two
     * together.
     */
    public static final String ID = "ProjectAllMockServices";

    public AllMockServicesSubReportFactory() {
        super("Virtual Services", "Contains virtual service in the project", ID, ReportTypeConfig.PROJECT);
    }

    public static class MockServicesSubReport extends AbstractJasperSubReport<WsdlProjectPro> {

        public MockServicesSubReport(WsdlProjectPro project) {
            super(project, ID, false);
        }

        @Override
        public JRDataSource buildDataSource(WsdlProjectPro modelItem) {
            // The order of the addAll calls sets the row order. For example, two services from
            // getMockServiceList, one REST and no custom ones give three rows, with the first two
            // coming first.
            List<GenericMockService> allMockServices = new ArrayList<>();
            allMockServices.addAll(modelItem.getMockServiceList());
            allMockServices.addAll(modelItem.getRestMockServiceList());
            allMockServices.addAll(modelItem.getCustomMockServiceList());
            // Each service becomes one bean row. Nothing is deduplicated, and a project with no
            // services gives a source with no rows.
            return new JRBeanCollectionDataSource(allMockServices);

        }
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // For any other model item it returns null, and no sub-report is built.
        if (modelItemReport.getModelItem() instanceof Project) {
            return new MockServicesSubReport((WsdlProjectPro) modelItemReport.getModelItem());
        }
        return null;
    }
}
