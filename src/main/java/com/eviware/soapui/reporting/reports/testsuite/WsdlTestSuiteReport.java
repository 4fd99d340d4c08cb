/*
 * Builds the metrics for a test suite report when the report is constructed and refreshes the
 * environment entry each time the report is generated. The constructor adds overview metrics:
 * project name, suite name, description and active environment. It then adds one summary row per
 * test case and four count metrics taken from TestSuiteMetrics. onGenerate replaces the
 * environment metric with the currently active environment and then runs the suite's report
 * script. Any exception from these steps is logged instead of propagated. Report parameters come
 * straight from the test suite.
 */
package com.eviware.soapui.reporting.reports.testsuite;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.model.TestPropertyHolder;
import com.eviware.soapui.model.environment.EnvironmentUtils;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.support.TestSuiteMetrics;
import com.eviware.soapui.model.testsuite.LoadTest;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.reporting.reports.common.StaticMetricProvider;
import com.eviware.soapui.reporting.support.AbstractModelItemReport;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.welvitro.ready.core.Logging;

public class WsdlTestSuiteReport extends AbstractModelItemReport<WsdlTestSuitePro> {
    /**
     * Resolves the *_ID keys below into display labels for categories and metric names.
     */
    private final static MessageSupport messages = MessageSupport.getMessages(WsdlTestSuiteReport.class);
    private static final String OVERVIEW_CATEGORY_ID = "WsdlTestSuiteReport.overview_category";
    private static final String PROJECT_PROPERTY_NAME_ID = "WsdlTestSuiteReport.project_property_name";
    private static final String TESTSUITE_NAME_PROPERTY_NAME_ID = "WsdlTestSuiteReport.testsuite_name_property_name";
    private static final String DESCRIPTION_PROPERTY_NAME_ID = "WsdlTestSuiteReport.description_property_name";
    private static final String ENVIRONMENT_PROPERTY_NAME_ID = "WsdlTestSuiteReport.environment_property_name";
    private static final String TESTCASE_SUMMARY_CATEGORY_ID = "WsdlTestSuiteReport.testcase_summary_category";
    private static final String NUMBER_OF_TESTCASES_PROPERTY_NAME_ID = "WsdlTestSuiteReport.number_of_testcases_property_name";
    private static final String NUMBER_OF_TESTSTEPS_PROPERTY_NAME_ID = "WsdlTestSuiteReport.number_of_teststeps_property_name";
    private static final String NUMBER_OF_ASSERTIONS_PROPERTY_NAME_ID = "WsdlTestSuiteReport.number_of_assertions_property_name";
    private static final String NUMBER_OF_LOADTESTS_PROPERTY_NAME_ID = "WsdlTestSuiteReport.number_of_loadtests_property_name";
    private static final String TESTCASE_SUMMARY_ICON = "test_case.png";
    private static final String ENVIRONMENT_ICON = "/environments_toolbar_icon.png";

    public WsdlTestSuiteReport(WsdlTestSuitePro testSuite) {
        super(testSuite, true, ReportTypeConfig.TESTSUITE);
        // The counts below are read once here, so they keep the values they had when the report
        // was built.
        TestSuiteMetrics testSuiteMetrics = new TestSuiteMetrics(testSuite);

        addMetric(messages.get(OVERVIEW_CATEGORY_ID), messages.get(PROJECT_PROPERTY_NAME_ID), testSuite.getProject()
                .getName(), ModelItemIconFactory.getIconPath(Project.class));
        addMetric(messages.get(OVERVIEW_CATEGORY_ID), messages.get(TESTSUITE_NAME_PROPERTY_NAME_ID), testSuite
                .getName(), ModelItemIconFactory.getIconPath(TestSuite.class));
        addMetric(messages.get(OVERVIEW_CATEGORY_ID), messages.get(DESCRIPTION_PROPERTY_NAME_ID), testSuite
                .getDescription(), null);
        // This environment value reflects construction time; onGenerate overwrites it with the
        // value current at generation.
        addMetric(messages.get(OVERVIEW_CATEGORY_ID), messages.get(ENVIRONMENT_PROPERTY_NAME_ID),
                EnvironmentUtils.getActiveEnvironmentName(testSuite), ENVIRONMENT_ICON);

        // One summary row per test case, in list order, with the case name as label and its
        // description as value.
        for (TestCase tc : testSuite.getTestCaseList()) {
            addMetric(messages.get(TESTCASE_SUMMARY_CATEGORY_ID), tc.getName(), tc.getDescription(), TESTCASE_SUMMARY_ICON);
        }

        // These four counts are added without a category argument, unlike the overview and summary
        // metrics above.
        addMetric(messages.get(NUMBER_OF_TESTCASES_PROPERTY_NAME_ID), testSuiteMetrics.getTestCaseCount(), ModelItemIconFactory.getIconPath(TestCase.class));
        addMetric(messages.get(NUMBER_OF_TESTSTEPS_PROPERTY_NAME_ID), testSuiteMetrics.getTestStepCount(), ModelItemIconFactory.getIconPath(TestStep.class));
        addMetric(messages.get(NUMBER_OF_ASSERTIONS_PROPERTY_NAME_ID), testSuiteMetrics.getAssertionCount(), ModelItemIconFactory.getIconPath(TestAssertion.class));
        addMetric(messages.get(NUMBER_OF_LOADTESTS_PROPERTY_NAME_ID), testSuiteMetrics.getLoadTestCount(), ModelItemIconFactory.getIconPath(LoadTest.class));
    }

    public String getProjectName() {
        return getModelItem().getProject().getName();
    }

    /**
     * No-op: this report registers no listeners, so there is nothing to unregister.
     */
    @Override
    public void release() {
    }

    @Override
    public void onGenerate(StringToObjectMap params) {
        try {
            // Re-reads the active environment so the generated report shows the environment at
            // generation time, not at construction.
            updateMetric(messages.get(OVERVIEW_CATEGORY_ID), new StaticMetricProvider(
                    messages.get(ENVIRONMENT_PROPERTY_NAME_ID),
                    EnvironmentUtils.getActiveEnvironmentName(getModelItem()),
                    ENVIRONMENT_ICON
            ));

            // The script runs after the refresh, so it sees the updated environment metric.
            getModelItem().runReportScript(this, params);
        } catch (Exception e) {
            Logging.logError(e);
        }
    }

    @Override
    public TestPropertyHolder getModelItemReportParameters() {
        return getModelItem().getReportParameters();
    }
}
