/*
 * Collects per-test-case results for the most recent run of a test suite by listening to that
 * suite's run events. The factory returns a sub-report only when the report's model item is a
 * TestSuite. The sub-report registers itself as a run listener when it is constructed. beforeRun
 * wipes the previous run, beforeTestCase creates fresh step-result, failed-step and parameter
 * sub-reports keyed by test case, and afterTestCase wraps the finished runner with those three
 * into one result row. The Jasper data source iterates those rows, and release unregisters the
 * listener.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.reporting.ModelItemReport;
import com.eviware.soapui.reporting.SubReport;
import com.eviware.soapui.reporting.reports.support.AbstractExportableJasperSubReport;
import com.eviware.soapui.reporting.reports.support.ExportableJRBeanCollectionDataSource;
import com.eviware.soapui.reporting.reports.support.TestRunnerResultWrapper;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepsSubReportFactory.FailedTestStepsSubReport;
import com.eviware.soapui.reporting.reports.testcase.TestStepResultsSubReport;
import com.eviware.soapui.reporting.support.AbstractSubReportFactory;
import com.welvitro.ready.reporting.reports.testcase.TestStepParametersSubReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

public class TestSuiteTestCaseResultsSubReportFactory extends AbstractSubReportFactory {
    public static final String ID = "TestSuiteTestCaseResults";

    public TestSuiteTestCaseResultsSubReportFactory() {
        super("TestCase Results", "Contains TestCase Results for last run of a TestSuite", ID,
                ReportTypeConfig.TESTSUITE);
    }

    @Override
    public SubReport buildSubReport(ModelItemReport modelItemReport) {
        // Any other model item type yields null, so non-suite reports get no sub-report from this
        // factory.
        if (modelItemReport.getModelItem() instanceof TestSuite) {
            return new TestSuiteTestCaseResultsSubReport((TestSuite) modelItemReport.getModelItem());
        } else {
            return null;
        }
    }

    public static class TestSuiteTestCaseResultsSubReport extends AbstractExportableJasperSubReport<TestSuite> implements TestSuiteRunListener {
        /**
         * Result rows in the order afterTestCase fired. This list is emptied by clear and so at
         * the start of every run.
         */
        List<TestRunnerResultWrapper> results = new ArrayList<TestRunnerResultWrapper>();
        /**
         * Keyed by TestCase. A repeated beforeTestCase for the same case replaces the earlier
         * entry.
         */
        private Map<TestCase, TestStepResultsSubReport> testStepResults = new HashMap<TestCase, TestStepResultsSubReport>();
        private Map<TestCase, FailedTestStepsSubReport> testStepFailures = new HashMap<TestCase, FailedTestStepsSubReport>();
        private Map<TestCase, TestStepParametersSubReport> testStepParameters = new HashMap<TestCase, TestStepParametersSubReport>();

        public TestSuiteTestCaseResultsSubReport(TestSuite testSuite) {
            super(testSuite, ID, false);

            // Listening starts at construction and lasts until release removes this listener.
            testSuite.addTestSuiteRunListener(this);
        }

        @Override
        public JRDataSource buildDataSource(TestSuite modelItem) {
            // The data source wraps the live results list, so rows added by later afterTestCase
            // calls are visible to it.
            return new ExportableJRBeanCollectionDataSource<TestRunnerResultWrapper>(results,
                    TestRunnerResultWrapper.class, "testSuiteResults", "testCase") {
                @Override
                public ExportableJRBeanCollectionDataSource<TestRunnerResultWrapper> rewind() {
                    // Each row's nested step-result and failed-step sources are rewound too, so a
                    // refilled report iterates them again from the start.
                    for (TestRunnerResultWrapper result : results) {
                        result.getTestStepResults().rewind();
                        result.getFailedTestSteps().rewind();
                    }
                    return super.rewind();
                }
            };
        }

        public Map<TestCase, TestStepResultsSubReport> getTestStepResults() {
            return testStepResults;
        }

        public Map<TestCase, FailedTestStepsSubReport> getTestStepFailures() {
            return testStepFailures;
        }

        public List<TestRunnerResultWrapper> getResults() {
            return results;
        }

        @Override
        public String getReportClassName() {
            return ExportableJRBeanCollectionDataSource.class.getName();
        }

        @Override
        public void clear() {
            super.clear();

            results.clear();

            // Only the step-result sub-reports are released and dropped here. The failure and
            // parameter maps keep their entries until beforeTestCase overwrites them for each
            // case.
            for (TestStepResultsSubReport subReport : testStepResults.values()) {
                subReport.release();
            }
            testStepResults.clear();
        }

        @Override
        public void release() {
            // clear runs first so the nested sub-reports are released before the listener is
            // removed and the base release runs.
            clear();
            getModelItem().removeTestSuiteRunListener(this);
            super.release();
        }

        public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
        }

        public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext,
                                  TestCaseRunner testCaseRunner) {
            TestCase testCase = testCaseRunner.getTestCase();

            // These lookups return what beforeTestCase stored for this case. If no beforeTestCase
            // was seen for it, they are null and the wrapper receives nulls.
            TestStepResultsSubReport testStepResultsSubReport = testStepResults.get(testCase);
            FailedTestStepsSubReport testStepFailuresSubReport = testStepFailures.get(testCase);
            TestStepParametersSubReport testStepParametersSubReport = testStepParameters.get(testCase);

            // One row per finished test case, appended in completion order.
            results.add(new TestRunnerResultWrapper(testCaseRunner, testStepResultsSubReport,
                    testStepFailuresSubReport, testStepParametersSubReport));
        }

        public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
            // Clearing at run start leaves only the latest run's rows, matching the "last run"
            // description.
            clear();
        }

        public void beforeTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase) {
            // Every test case start gets new sub-report instances rather than reusing earlier
            // ones.
            testStepResults.put(testCase, new TestStepResultsSubReport(testCase));
            testStepFailures.put(testCase, new FailedTestStepsSubReport(testCase));
            testStepParameters.put(testCase, new TestStepParametersSubReport(testCase));
        }
    }
}
