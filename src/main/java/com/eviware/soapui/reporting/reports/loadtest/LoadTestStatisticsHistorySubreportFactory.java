/*
 * Supplies a Jasper sub report that lists the history of four load test statistics for a
 * WsdlLoadTest. The factory's buildSubReport checks the report's model item and, for a load test,
 * creates the nested sub report. That sub report's buildDataSource reads the statistics model's
 * history and turns it into a bean collection data source with one wrapper per statistic.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.loadtest.data.LoadTestStatistics;
import com.eviware.soapui.impl.wsdl.loadtest.data.StatisticsHistory;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.StatisticsHistoryWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadTestStatisticsHistorySubreportFactory extends AbstractSubReportFactory {

    public static class LoadTestStatisticsHistorySubreport extends
            AbstractExportableJasperSubReport<WsdlLoadTest> {

        public LoadTestStatisticsHistorySubreport(WsdlLoadTest project) {
            super(project, LoadTestStatisticsHistorySubreportFactory.ID, false);
        }

        @Override
        public JRDataSource buildDataSource(WsdlLoadTest modelItem) {
            // Reads the history held by the load test's statistics model when the data source is
            // built, so the rows reflect whatever that history holds at that point.
            return constructAllStatisticsDataSource(modelItem.getStatisticsModel().getHistory(),
                    modelItem.getTestCase());
        }

        /**
         * Builds four rows in a fixed order: Average, BPS, Errors, TPS. Each row pairs one
         * statistic's value history with the label the report shows for it.
         */
        private ExportableJRBeanCollectionDataSource<StatisticsHistoryWrapper> constructAllStatisticsDataSource(
                StatisticsHistory statisticsHistory, WsdlTestCase testCase) {
            List<StatisticsHistoryWrapper> histories = new ArrayList<StatisticsHistoryWrapper>();

            // One wrapper variable is reused, and each instance is added to the list before the
            // variable is reassigned, so every row is kept.
            StatisticsHistoryWrapper historyWrapper = new StatisticsHistoryWrapper(
                    statisticsHistory.getStatisticsValueHistory(LoadTestStatistics.Statistic.AVERAGE), "Average");
            histories.add(historyWrapper);
            historyWrapper = new StatisticsHistoryWrapper(statisticsHistory
                    .getStatisticsValueHistory(LoadTestStatistics.Statistic.BPS), "BPS");
            histories.add(historyWrapper);
            historyWrapper = new StatisticsHistoryWrapper(statisticsHistory
                    .getStatisticsValueHistory(LoadTestStatistics.Statistic.ERRORS), "Errors");
            histories.add(historyWrapper);
            historyWrapper = new StatisticsHistoryWrapper(statisticsHistory
                    .getStatisticsValueHistory(LoadTestStatistics.Statistic.TPS), "TPS");
            histories.add(historyWrapper);

            // StatisticsHistoryWrapper is given as the bean class, so the report reads its fields
            // from those wrapper objects.
            return new ExportableJRBeanCollectionDataSource<StatisticsHistoryWrapper>(histories,
                    StatisticsHistoryWrapper.class, "StatisticHistory", "item");
        }
    }

    /**
     * Shared by the factory and the sub report constructor, so both are tied to the same
     * identifier.
     */
    public static final String ID = "LoadTestStatisticsHistory";

    public LoadTestStatisticsHistorySubreportFactory() {
        // Registers under the LOADUITEST report type with a display name and a description.
        super("LoadTest Statistics History", "Contains LoadTest Statistics History",
                LoadTestStatisticsHistorySubreportFactory.ID, ReportTypeConfig.LOADUITEST);
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // Any other model item type yields null, so this factory adds nothing to reports on other
        // items and callers must accept a null result.
        if (modelItemReport.getModelItem() instanceof WsdlLoadTest) {
            return new LoadTestStatisticsHistorySubreport((WsdlLoadTest) modelItemReport.getModelItem());
        }
        return null;
    }

}
