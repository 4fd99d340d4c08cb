/*
 * Supplies a Jasper sub report that exports the statistics table of a WsdlLoadTest. The factory
 * creates the sub report only when the report's model item is a load test. The sub report builds
 * its data source from the load test's statistics model, viewed through a TableModelWrapper, so
 * the rows and columns follow that table model.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRTableModelDataSource;
import com.eviware.soapui.reporting.reports.support.TableModelWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * This sub report contains the LoadTest statistics table
 * 
 */
public class LoadTestStatisticsSubReportFactory extends AbstractSubReportFactory {

    public static class LoadTestStatisticsSubReport extends AbstractExportableJasperSubReport<WsdlLoadTest> {

        public LoadTestStatisticsSubReport(WsdlLoadTest project) {
            super(project, LoadTestStatisticsSubReportFactory.ID, false);

        }

        @Override
        public JRDataSource buildDataSource(WsdlLoadTest modelItem) {
            // The name passed here is whatever getNameInReport() returns for this sub report,
            // rather than a fixed string.
            return new ExportableJRTableModelDataSource(new TableModelWrapper(modelItem.getStatisticsModel()),
                    getNameInReport(), "item");
        }
    }

    public static final String ID = "LoadTestStatistics";

    public LoadTestStatisticsSubReportFactory() {
        super("LoadTest Statistics", "Contains LoadTest Statistics", LoadTestStatisticsSubReportFactory.ID,
                ReportTypeConfig.LOADUITEST);
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // Returns null for any model item that is not a WsdlLoadTest.
        if (modelItemReport.getModelItem() instanceof WsdlLoadTest) {
            return new LoadTestStatisticsSubReport((WsdlLoadTest) modelItemReport.getModelItem());
        }
        return null;
    }

}
