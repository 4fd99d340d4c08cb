/*
 * Compares a run against a baseline run and lists the test step responses that differ, at project,
 * suite, test case or security test level. Project, suite and case levels descend through nested
 * loops that pair children by model item id and record the chain of matched ids as parentIds.
 * Security tests pair test step runs by step id and by whether they have scans, then scans by
 * name, then scan requests by changed parameter string. Responses count as equal when
 * ContentFilters.stringsEqual accepts them under the filters set last through setContentFilters.
 */
package com.eviware.soapui.tools.history;

import com.eviware.soapui.impl.wsdl.history.ProjectRun;
import com.eviware.soapui.impl.wsdl.history.SecurityTestRun;
import com.eviware.soapui.impl.wsdl.history.TestCaseRun;
import com.eviware.soapui.impl.wsdl.history.TestStepHistoryMessageExchange;
import com.eviware.soapui.impl.wsdl.history.TestSuiteRun;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.google.common.collect.Lists;
import com.google.inject.Inject;
import com.welvitro.ready.contentfilter.ContentFilter;
import com.welvitro.ready.contentfilter.ContentFilters;
import com.welvitro.ready.db.model.SecurityScanRequestRun;
import com.welvitro.ready.db.model.SecurityScanRun;
import com.welvitro.ready.db.model.SecurityTestStepRun;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class TestRunDiffTool {
    /**
     * Passed to every content comparison; starts empty until setContentFilters is called.
     */
    private List<ContentFilter> contentFilters = new ArrayList<>();

    @Inject
    public TestRunDiffTool() {
    }

    public void setContentFilters(Collection<ContentFilter> contentFilters) {
        // Clearing first means each call replaces the filter set rather than adding to it; the
        // argument's elements are copied into this list.
        this.contentFilters.clear();
        this.contentFilters.addAll(contentFilters);
    }

    public List<ComparedTestStepResult> produceDiff(ProjectRun comparedProject, ProjectRun baselineProject) {
        List<ComparedTestStepResult> accumulator = new ArrayList<>();

        // A missing run on either side gives an empty list, never null.
        if (comparedProject == null || baselineProject == null) {
            return accumulator;
        }
        return compareProjects(comparedProject, baselineProject, new ArrayList<>(), accumulator);
    }

    private List<ComparedTestStepResult> compareProjects(ProjectRun comparedProject, ProjectRun baselineProject, List<String> parentIds, List<ComparedTestStepResult> accumulator) {
        // Every compared suite is checked against every baseline suite, so duplicate ids on either
        // side lead to repeated comparisons and repeated results.
        for (TestSuiteRun comparedSuite: comparedProject.getTestSuiteRuns()) {
            for (TestSuiteRun baseSuite: baselineProject.getTestSuiteRuns()) {
                if (baseSuite.getModelItemId().equals(comparedSuite.getModelItemId())) {
                    // The id is pushed before descending and removed after, so parentIds holds
                    // only the current path; for example, suite S1 and case C1 give [S1, C1].
                    parentIds.add(baseSuite.getModelItemId());
                    accumulator = compareTestSuites(comparedSuite, baseSuite, parentIds, accumulator);
                    parentIds.remove(baseSuite.getModelItemId());
                }
            }
        }
        return accumulator;
    }

    public List<ComparedTestStepResult> produceDiff (TestSuiteRun comparedSuite, TestSuiteRun baselineSuite) {
        List<ComparedTestStepResult> accumulator = new ArrayList();

        if (comparedSuite == null || baselineSuite == null) {
            return accumulator;
        }
        return compareTestSuites(comparedSuite, baselineSuite, new ArrayList<>(), accumulator);
    }

    private List<ComparedTestStepResult> compareTestSuites(TestSuiteRun comparedSuite, TestSuiteRun baselineSuite, List<String> parentIds, List<ComparedTestStepResult> accumulator) {
        for (TestCaseRun comparedCase: comparedSuite.getTestCaseRuns()) {
            for (TestCaseRun baseCase: baselineSuite.getTestCaseRuns()) {
                if (baseCase.getModelItemId().equals(comparedCase.getModelItemId())) {
                    parentIds.add(baseCase.getModelItemId());
                    // A copy is passed so the later removal does not change what the test case
                    // level sees.
                    compareTestCase(comparedCase, baseCase, Lists.newArrayList(parentIds), accumulator);
                    parentIds.remove(baseCase.getModelItemId());
                }
            }
        }
        return accumulator;
    }

    public List<ComparedTestStepResult> produceDiff(TestCaseRun comparedCase, TestCaseRun baselineCase) {
        List<ComparedTestStepResult> accumulator = new ArrayList();

        if (comparedCase == null || baselineCase == null) {
            return accumulator;
        }
        return compareTestCase(comparedCase, baselineCase, new ArrayList<>(), accumulator);
    }

    private List<ComparedTestStepResult> compareTestCase(TestCaseRun comparedCase, TestCaseRun baselineCase, List<String> parentIds, List<ComparedTestStepResult> accumulator) {
        for (TestStepHistoryMessageExchange comparedStep: comparedCase.getTestStepRuns()) {
            for (TestStepHistoryMessageExchange baseStep: baselineCase.getTestStepRuns()) {
                // Baseline steps without a model item are skipped.
                if (baseStep.getModelItem() != null) {
                    if (baseStep.getModelItem().getId().equals(comparedStep.getModelItem().getId())) {

                        String comparedContent = comparedStep.getResponseContent();
                        String baselineContent = baseStep.getResponseContent();

                        // Only pairs that differ under the filters are recorded; equal pairs leave
                        // no trace.
                        if (!contentFilterMatches(comparedContent, baselineContent)) {
                            // The parent ids are copied again so each result keeps its own path
                            // while the caller keeps changing the shared list.
                            accumulator.add(new ComparedTestStepResult(comparedStep.getTestStep(), Lists.newArrayList(parentIds), comparedContent, baselineContent ));
                        }
                    }
                }
            }
        }
        return accumulator;
    }

    public List<ComparedTestStepResult> produceDiff(SecurityTest securityTest, SecurityTestRun securityTestRun, SecurityTestRun baselineRun) {
        List<ComparedTestStepResult> accumulator = new ArrayList();

        if (securityTestRun == null || baselineRun == null) {
            return accumulator;
        }
        // The security path builds its own list, and securityTest is used only to look up TestStep
        // objects by id.
        return compareSecurityTest(securityTest, securityTestRun, baselineRun);
    }

    private List<ComparedTestStepResult> compareSecurityTest(SecurityTest securityTest, SecurityTestRun securityTestRun, SecurityTestRun baselineRun) {
        List<ComparedTestStepResult> accumulator = new LinkedList<>();


        for (SecurityTestStepRun comparedTestStepRun : securityTestRun.getSecurityTestStepRuns()) {
            String comparedTestStepId = comparedTestStepRun.getTestStepId();
            // Step runs with scans are paired only with baseline step runs that also have scans,
            // and those without only with those without.
            boolean isAssert = !comparedTestStepRun.getSecurityScanRuns().isEmpty();
            // Step runs with no matching baseline are skipped and produce no result.
            SecurityTestStepRun baselineTestStepRun = getBaselineSecurityTestStepRun(baselineRun, comparedTestStepId, isAssert);
            if (baselineTestStepRun == null) {
                continue;
            }

            compareSecurityScans(securityTest, comparedTestStepRun, baselineTestStepRun, accumulator);
        }

        return accumulator;
    }

    private void compareSecurityScans(SecurityTest securityTest, SecurityTestStepRun comparedTestStepRun, SecurityTestStepRun baselineTestStepRun, List<ComparedTestStepResult> accumulator) {
        // Looked up once per step run and shared by every result produced for its scans.
        TestStep testStep = (TestStep) ModelSupport.findModelItemById(securityTest.getTestCase().getTestStepList(), comparedTestStepRun.getTestStepId());

        for (SecurityScanRun comparedScanRun : comparedTestStepRun.getSecurityScanRuns()) {
            // Scans are paired by name; the first baseline scan with that name is used.
            SecurityScanRun baseLineScanrun = getSecurityScanRun(baselineTestStepRun, comparedScanRun.getName());
            if(baseLineScanrun == null) {
                continue;
            }

            compareSecurityScanRequests(comparedTestStepRun, testStep, comparedScanRun, baseLineScanrun, accumulator);
        }
    }

    private void compareSecurityScanRequests(SecurityTestStepRun comparedTestStepRun, TestStep testStep,
                                             SecurityScanRun comparedScanRun, SecurityScanRun baselineScanRun, List<ComparedTestStepResult> accumulator) {
        for (SecurityScanRequestRun comparedScanRequestRun : comparedScanRun.getScanRequestRuns()) {
            TestStepRunHistoryEntry baseLineRun = getTestStepRunHistoryEntry(baselineScanRun, comparedScanRequestRun.getChangedParameterString());
            // Requests with no baseline partner, or whose baseline has no response, are skipped.
            if ( (baseLineRun == null) || (baseLineRun.getResponseContent() == null) ) {
                continue;
            }
            // Both responses are stored as bytes and are decoded as UTF-8 before they are
            // compared.
            String testStepRunHistoryEntryResponseContent = new String(comparedScanRequestRun.getTestStepRunHistoryEntry().getResponseContent(), StandardCharsets.UTF_8);

            String baselineRunHistoryEntryResponseContent = new String(baseLineRun.getResponseContent(), StandardCharsets.UTF_8);
            if (!contentFilterMatches(testStepRunHistoryEntryResponseContent, baselineRunHistoryEntryResponseContent)) {
                // Security results carry [test step id, scan name] as their parent path instead of
                // suite and case ids.
                ArrayList<String> parentIds = Lists.newArrayList(comparedTestStepRun.getTestStepId(), comparedScanRun.getName());
                accumulator.add(new ComparedTestStepResult(testStep, parentIds, testStepRunHistoryEntryResponseContent, baselineRunHistoryEntryResponseContent));
            }

        }
    }

    private TestStepRunHistoryEntry getTestStepRunHistoryEntry(SecurityScanRun baseLineScanrun, String changedParameter) {
        for (SecurityScanRequestRun baseLineScanRequestRun : baseLineScanrun.getScanRequestRuns()) {
            // Returns the first baseline request with an equal changed parameter string, or null
            // when none matches.
            if (baseLineScanRequestRun.getChangedParameterString().equals(changedParameter)) {
                return baseLineScanRequestRun.getTestStepRunHistoryEntry();
            }
        }
        return null;
    }

    private SecurityScanRun getSecurityScanRun(SecurityTestStepRun baselineTestStepRun, String scanName) {
        for (SecurityScanRun baseLineScanRun : baselineTestStepRun.getSecurityScanRuns()) {
            if (baseLineScanRun.getName().equals(scanName)) {
                return baseLineScanRun;
            }
        }
        return null;
    }

    private SecurityTestStepRun getBaselineSecurityTestStepRun(SecurityTestRun baselineRun, String searchedTestStepId, boolean scanExpected) {
        for (SecurityTestStepRun baselineTestStepRun : baselineRun.getSecurityTestStepRuns()) {
            boolean isOtherAssert = !baselineTestStepRun.getSecurityScanRuns().isEmpty();
            // Both the id and the presence of scans must match; for example, a compared step T1
            // with scans skips a baseline T1 without scans and takes a later T1 with scans.
            if (baselineTestStepRun.getTestStepId().equals(searchedTestStepId) && (isOtherAssert == scanExpected)) {
                return baselineTestStepRun;
            }
        }
        return null;
    }

    private boolean contentFilterMatches(String comparedContent, String baselineContent) {
        // True means the pair counts as equal and is left out of the diff.
        return ContentFilters.stringsEqual(comparedContent, baselineContent, contentFilters);
    }
}
