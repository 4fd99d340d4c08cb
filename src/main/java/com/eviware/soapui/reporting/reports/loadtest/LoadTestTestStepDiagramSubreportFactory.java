/*
 * Supplies a Jasper sub report with per-test-step history for the diagrams of a WsdlLoadTest. The
 * factory builds the sub report only for load test model items. The sub report walks the test
 * case's steps, pulls each step's history from the load test's statistics history, and hands the
 * list to a bean collection data source.
 */
package com.eviware.soapui.reporting.reports.loadtest;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.loadtest.WsdlLoadTest;
import com.eviware.soapui.impl.wsdl.loadtest.data.StatisticsHistory;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.TestRunStepHistoryWrapper;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.JRDataSource;

public class LoadTestTestStepDiagramSubreportFactory extends AbstractSubReportFactory {

    public static class LoadTestDiagramSubReport extends AbstractExportableJasperSubReport<WsdlLoadTest> {

        public LoadTestDiagramSubReport(WsdlLoadTest project) {
            super(project, LoadTestTestStepDiagramSubreportFactory.ID, false);
        }

        @Override
        public JRDataSource buildDataSource(WsdlLoadTest modelItem) {
            return constructAllDiagramDataSource(modelItem.getStatisticsModel().getHistory(), modelItem.getTestCase());
        }

        /**
         * Rows follow the order of getTestStepList(), each labelled with the step's name, and one
         * more row labelled Total is appended last. For a test case with steps Login and Search,
         * the rows are Login, Search, Total, so the count is always the number of steps plus one.
         */
        private ExportableJRBeanCollectionDataSource<TestRunStepHistoryWrapper> constructAllDiagramDataSource(
                StatisticsHistory statisticsHistory, WsdlTestCase testCase) {
            List<TestRunStepHistoryWrapper> histories = new ArrayList<TestRunStepHistoryWrapper>();
            TestRunStepHistoryWrapper historyWrapper;
            for (TestStep testStep : testCase.getTestStepList()) {
                String testStepName = testStep.getName();

                // The history is looked up by the step's index in the test case, not by its name,
                // so two steps that share a name still get separate rows.
                historyWrapper = new TestRunStepHistoryWrapper(statisticsHistory.getTestStepHistory(testCase
                        .getIndexOfTestStep(testStep)), testStepName);

                histories.add(historyWrapper);

            }

            // Index -1 is passed for the final row, which is read from the same history object as
            // the step rows.
            historyWrapper = new TestRunStepHistoryWrapper(statisticsHistory.getTestStepHistory(-1), "Total");

            histories.add(historyWrapper);

            return new ExportableJRBeanCollectionDataSource<TestRunStepHistoryWrapper>(histories,
                    TestRunStepHistoryWrapper.class, "TestStepStatisticHistory", "item");
        }
    }

    public static final String ID = "LoadTestTestStepHistory";

    public LoadTestTestStepDiagramSubreportFactory() {
        super("LoadTest Diagrams", "Contains LoadTest Diagrams", LoadTestTestStepDiagramSubreportFactory.ID,
                ReportTypeConfig.LOADUITEST);
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // Returns null for any other model item type.
        if (modelItemReport.getModelItem() instanceof WsdlLoadTest) {
            return new LoadTestDiagramSubReport((WsdlLoadTest) modelItemReport.getModelItem());
        }
        return null;
    }

}
