/*
 * Keeps one static list of sub-report factories, which build the sections of a report. The list is
 * filled when the class loads. The built-in factories come first, in groups by report level. Next
 * come the factories the shared factory registry already holds. From then on, a listener adds or
 * removes entries as that registry changes. Callers can filter the factories by report level, find
 * one by name, or have every factory build sub-reports for a model item report. In each case the
 * list order is the order of the result.
 */
package com.eviware.soapui.reporting;

import com.eviware.soapui.config.ReportTypeConfig;
import com.eviware.soapui.reporting.reports.common.MetricsSubReportFactory;
import com.eviware.soapui.reporting.reports.common.ModelItemPropertiesSubReportFactory;
import com.eviware.soapui.reporting.reports.common.ReportPropertiesSubReportFactory;
import com.eviware.soapui.reporting.reports.common.TestPropertiesSubReportFactory;
import com.eviware.soapui.reporting.reports.coverage.ProjectCoverageSubReportFactory;
import com.eviware.soapui.reporting.reports.coverage.TestCaseCoverageSubReportFactory;
import com.eviware.soapui.reporting.reports.coverage.TestSuiteCoverageSubReportFactory;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestDataSinkSubReportFactory;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestFailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestLogSubReportFactory;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestStatisticsHistorySubreportFactory;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestStatisticsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadtest.LoadTestTestStepDiagramSubreportFactory;
import com.eviware.soapui.reporting.reports.loadui.compareruns.LoadUICompareRunsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.statistics.LoadUIStatisticsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUIHelpSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUINoticeableSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUIOverviewChartSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUIProjectGraphicalSummarySubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUIScenariosResultsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUIScenariosSummarySubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUIStatisticHistorySubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestCasesTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestDescriptionSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestOverviewSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestResultsSubReportFactory;
import com.eviware.soapui.reporting.reports.loadui.test.LoadUITestStepsHistorySubReportFactory;
import com.eviware.soapui.reporting.reports.project.AllMockServicesSubReportFactory;
import com.eviware.soapui.reporting.reports.project.MockServicesSubReportFactory;
import com.eviware.soapui.reporting.reports.project.ProjectAllureSubReportFactory;
import com.eviware.soapui.reporting.reports.project.ProjectFailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.project.ProjectJUnitSubReportFactory;
import com.eviware.soapui.reporting.reports.project.ProjectRequirementsSubReportFactory;
import com.eviware.soapui.reporting.reports.project.ProjectResultMetricsSubReportFactory;
import com.eviware.soapui.reporting.reports.project.ProjectTestSuiteResultsSubReportFactory;
import com.eviware.soapui.reporting.reports.project.RestMockServicesSubReportFactory;
import com.eviware.soapui.reporting.reports.project.TestSuitesSubReportFactory;
import com.eviware.soapui.reporting.reports.security.SecurityScanResultsSubReportFactory;
import com.eviware.soapui.reporting.reports.security.SecurityTestResultSubReportFactory;
import com.eviware.soapui.reporting.reports.security.SecurityTestStepOverviewSubReportFactory;
import com.eviware.soapui.reporting.reports.security.SecurityTestStepScansListSubReportFactory;
import com.eviware.soapui.reporting.reports.security.SecurityTestStepSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.FailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestCaseAllureSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestCaseDataSinkSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestCaseJUnitSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestCaseRequirementsSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestCaseResultSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestStepResultsSubReportFactory;
import com.eviware.soapui.reporting.reports.testcase.TestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestCasesSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteAllureSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteFailedTestStepsSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteJUnitSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteRequirementSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteResultSubReportFactory;
import com.eviware.soapui.reporting.reports.testsuite.TestSuiteTestCaseResultsSubReportFactory;
import com.eviware.soapui.support.factory.SoapUIFactoryRegistryListener;
import com.welvitro.ready.core.Registries;
import com.welvitro.ready.reporting.reports.testcase.TestStepParametersSubReportFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SubReportFactoryRegistry {
    /**
     * List order matters: getFactories, createSubReports and getFactory all walk it from the
     * front, so built-ins come before registry factories, and getFactory returns the earliest
     * match. Nothing guards it with a lock, yet it can change through the listener and through
     * removeFactory while readers iterate over it.
     */
    private static List<SubReportFactory> factories = new ArrayList<>();

    static {
        // The common factories are registered first, so their sub-reports lead the collection that
        // createSubReports returns.
        factories.add(new ModelItemPropertiesSubReportFactory());
        factories.add(new TestPropertiesSubReportFactory());
        factories.add(new MetricsSubReportFactory());
        factories.add(new ReportPropertiesSubReportFactory());
        //testcase
        factories.add(new TestStepsSubReportFactory());
        factories.add(new TestCaseRequirementsSubReportFactory());
        factories.add(new TestStepResultsSubReportFactory());
        factories.add(new FailedTestStepsSubReportFactory());
        factories.add(new TestCaseJUnitSubReportFactory());
        factories.add(new TestCaseAllureSubReportFactory());
        factories.add(new TestCaseResultSubReportFactory());
        factories.add(new TestCaseDataSinkSubReportFactory());
        factories.add(new TestCaseCoverageSubReportFactory());
        factories.add(new TestStepParametersSubReportFactory());
        //testsuite
        factories.add(new TestCasesSubReportFactory());
        factories.add(new TestSuiteJUnitSubReportFactory());
        factories.add(new TestSuiteAllureSubReportFactory());
        factories.add(new TestSuiteTestCaseResultsSubReportFactory());
        factories.add(new TestSuiteResultSubReportFactory());
        factories.add(new TestSuiteFailedTestStepsSubReportFactory());
        factories.add(new TestSuiteCoverageSubReportFactory());
        factories.add(new TestSuiteRequirementSubReportFactory());
        //project
        factories.add(new TestSuitesSubReportFactory());
        factories.add(new ProjectTestSuiteResultsSubReportFactory());
        factories.add(new MockServicesSubReportFactory());
        factories.add(new AllMockServicesSubReportFactory());
        factories.add(new RestMockServicesSubReportFactory());
        factories.add(new ProjectRequirementsSubReportFactory());
        factories.add(new ProjectJUnitSubReportFactory());
        factories.add(new ProjectAllureSubReportFactory());
        factories.add(new ProjectResultMetricsSubReportFactory());
        factories.add(new ProjectCoverageSubReportFactory());
        factories.add(new ProjectFailedTestStepsSubReportFactory());

        //LoadTest
        factories.add(new LoadTestStatisticsSubReportFactory());
        factories.add(new LoadTestLogSubReportFactory());
        factories.add(new LoadTestTestStepDiagramSubreportFactory());
        factories.add(new LoadTestStatisticsHistorySubreportFactory());
        factories.add(new LoadTestFailedTestStepsSubReportFactory());
        factories.add(new LoadTestDataSinkSubReportFactory());

        //Security
        factories.add(new SecurityTestStepSubReportFactory());
        factories.add(new SecurityTestResultSubReportFactory());
        factories.add(new SecurityTestStepScansListSubReportFactory());
        factories.add(new SecurityTestStepOverviewSubReportFactory());
        factories.add(new SecurityScanResultsSubReportFactory());

        // The LoadUI factories form the last built-in group and end up after the security
        // factories in every result.
        factories.add(new LoadUITestOverviewSubReportFactory());

        factories.add(new LoadUITestDescriptionSubReportFactory());
        factories.add(new LoadUITestResultsSubReportFactory());
        factories.add(new LoadUIScenariosSummarySubReportFactory());
        factories.add(new LoadUIProjectGraphicalSummarySubReportFactory());
        factories.add(new LoadUIOverviewChartSubReportFactory());
        factories.add(new LoadUITestCasesTestStepsSubReportFactory());
        // The same factory class is registered four times, once for each combination of its two
        // boolean constructor flags. They are separate entries, so if they share a name,
        // getFactory returns only the first.
        factories.add(new LoadUINoticeableSubReportFactory(true, false));
        factories.add(new LoadUINoticeableSubReportFactory(false, false));
        factories.add(new LoadUINoticeableSubReportFactory(true, true));
        factories.add(new LoadUINoticeableSubReportFactory(false, true));
        factories.add(new LoadUIScenariosResultsSubReportFactory());
        factories.add(new LoadUIStatisticsSubReportFactory());
        factories.add(new LoadUITestStepsHistorySubReportFactory());
        factories.add(new LoadUIStatisticHistorySubReportFactory());
        factories.add(new LoadUICompareRunsSubReportFactory());
        factories.add(new LoadUIHelpSubReportFactory());

        // This copies the factories the shared registry holds at this moment, once. Any later
        // change reaches this list only through the listener registered below.
        for (SubReportFactory factory : Registries.getFactoryRegistry().getFactories(SubReportFactory.class)) {
            factories.add(factory);
        }

        // The listener keeps this list in step with the shared registry for the rest of the
        // process lifetime.
        Registries.getFactoryRegistry().addFactoryRegistryListener(new SoapUIFactoryRegistryListener() {
            @Override
            public void factoryAdded(Class<?> factoryType, Object factory) {
                // The listener hears about factories of every type and keeps only SubReportFactory
                // instances. add does not check for duplicates, so a factory announced twice
                // appears twice.
                if (factory instanceof SubReportFactory) {
                    factories.add((SubReportFactory) factory);
                }
            }

            @Override
            public void factoryRemoved(Class<?> factoryType, Object factory) {
                if (factory instanceof SubReportFactory) {
                    // List.remove drops only the first element equal to the factory, as decided by
                    // its equals method.
                    factories.remove(factory);
                }
            }
        });
    }

    /**
     * COMMON returns every registered factory, whatever levels each factory declares.
     */
    public static SubReportFactory[] getFactories(ReportTypeConfig.Enum reportLevel) {
        if (ReportTypeConfig.COMMON.equals(reportLevel)) {
            return factories.toArray(new SubReportFactory[factories.size()]);
        }
        List<SubReportFactory> result = new ArrayList<>();
        for (SubReportFactory factory : factories) {
            // A null level also keeps every factory, because the check only runs when a level is
            // given. For any other level, a factory is kept only if its getLevels array contains
            // that level. For example, a factory declaring levels A and B is returned for A or B
            // and left out for C.
            if (reportLevel != null && !Arrays.asList(factory.getLevels()).contains(reportLevel)) {
                continue;
            }
            result.add(factory);
        }
        return result.toArray(new SubReportFactory[result.size()]);
    }

    /**
     * No level filtering happens here, so every factory receives the report, in list order. A null
     * result adds nothing, and so does an empty array. The caller gets a new list it may change
     * without affecting the registry.
     */
    public static Collection<SubReport> createSubReports(ModelItemReport modelItem) {
        List<SubReport> result = new ArrayList<>();
        for (SubReportFactory factory : factories) {
            SubReport[] subReports = factory.buildSubReports(modelItem);
            if (subReports != null) {
                result.addAll(Arrays.asList(subReports));
            }
        }
        return result;
    }

    /**
     * Linear search that compares getName with the id using equals, so the match is exact and
     * case-sensitive. The first match in list order wins, and null means no factory has that name.
     */
    public static SubReportFactory getFactory(String id) {
        for (SubReportFactory factory : factories) {
            if (factory.getName().equals(id)) {
                return factory;
            }
        }
        return null;
    }

    /**
     * Changes only this class's list and does not touch the shared factory registry. Like the
     * listener, it removes only the first equal entry.
     */
    public static void removeFactory(SubReportFactory factory) {
        factories.remove(factory);
    }
}
