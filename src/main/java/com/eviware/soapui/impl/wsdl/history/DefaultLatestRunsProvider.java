/*
 * Reads stored run history for projects, test suites, test cases and security tests from
 * repositories and builds it into in-memory run-history objects; it also saves, baselines, renames
 * and deletes stored runs. Each read starts from run history entries, one per execution. For each
 * entry it loads typed run metadata and per-step entries by execution id, then groups the step
 * entries into one TestCaseRun per test case id. Step entries are bound to live model items in the
 * project, or to suite, case and step objects built from the stored names and ids when no live
 * item matches. Write operations post a message on the event bus after changing the store.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.config.TestCaseConfig;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.config.TestSuiteConfig;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.google.common.collect.Iterables;
import com.google.inject.Inject;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.db.TestHistory;
import com.welvitro.ready.db.model.SecurityTestStepRun;
import com.welvitro.ready.db.model.TestRunHistoryEntry;
import com.welvitro.ready.db.model.TestRunMetadata;
import com.welvitro.ready.db.model.TestRunType;
import com.welvitro.ready.db.model.TestStepRunHistoryEntry;
import com.welvitro.ready.db.repository.SecurityTestStepRunRepository;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;
import com.welvitro.ready.db.repository.TestRunMetadataRepository;
import com.welvitro.ready.db.repository.TestStepRunHistoryEntryRepository;
import com.welvitro.ready.history.TestRunDeletedMessage;
import com.welvitro.ready.history.TestRunUpdateMessage;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Implementation of LatestRunsProvider with no per-call state; each read creates a fresh history
 * object and fills it from the repositories.
 */
public class DefaultLatestRunsProvider implements LatestRunsProvider {

    /**
     * Source of run-level entries, one per execution, carrying the run name and baseline flag.
     * Lookups, saves, baselines and renames all go through it.
     */
    private final TestRunHistoryEntryRepository testRunHistoryEntryRepository;
    /**
     * Source of the per-step entries of an execution, which are grouped by test case id when runs
     * are built.
     */
    private final TestStepRunHistoryEntryRepository stepRunHistoryEntryRepository;
    /**
     * Typed run metadata (PROJECT, TEST_SUITE, TEST_CASE, SECURITY_TEST) looked up by execution
     * id; unlike the two history repositories it is not marked nullable.
     */
    private final TestRunMetadataRepository testRunMetadataRepository;
    /**
     * Not final because it is filled by setter injection after construction, not by the
     * constructor.
     */
    private SecurityTestStepRunRepository securityTestStepRunRepository;
    /**
     * Receives update and delete messages after write operations.
     */
    private final ReadyApiEventBus eventBus;

    /**
     * Guice constructor injection; the two history repositories may arrive as null, and the
     * security step repository comes separately through the setter below.
     */
    @Inject
    public DefaultLatestRunsProvider(@Nullable TestRunHistoryEntryRepository testRunHistoryEntryRepository,
                                     @Nullable TestStepRunHistoryEntryRepository stepRunHistoryEntryRepository,
                                     ReadyApiEventBus eventBus, TestRunMetadataRepository testRunMetadataRepository) {
        this.eventBus = eventBus;
        this.testRunHistoryEntryRepository = testRunHistoryEntryRepository;
        this.stepRunHistoryEntryRepository = stepRunHistoryEntryRepository;
        this.testRunMetadataRepository = testRunMetadataRepository;
    }

    /**
     * Called by the injector after the constructor, so the security repository field stays null
     * until this runs.
     */
    @Inject
    public void setSecurityTestStepRunRepository(@Nullable SecurityTestStepRunRepository securityTestStepRunRepository) {
        this.securityTestStepRunRepository = securityTestStepRunRepository;
    }

    /**
     * Delegates straight to buildTestRuns, without the history-enabled check that the other read
     * methods perform first.
     */
    @Override
    public ProjectRunHistory getRuns(WsdlProject project, boolean isArchived, boolean withTestSteps) {
        ProjectRunHistory projectRunHistory = new ProjectRunHistory();
        buildTestRuns(project, isArchived, withTestSteps, projectRunHistory);

        return projectRunHistory;
    }

    @Override
    public ProjectRun getLatestRun(WsdlProject project) {
        historyEnabledCheck();

        ProjectRunHistory projectRunHistory = new ProjectRunHistory();
        // Limit 1 with the saved-step-runs flag set fetches only the newest non-archived entry and
        // builds its test case runs with steps attached.
        buildNonArchivedTestCaseRuns(project, projectRunHistory, 1, true);

        // getOnlyElement returns null when no run was built and throws IllegalArgumentException if
        // the history holds more than one run.
        return Iterables.getOnlyElement(projectRunHistory.getTestRuns(), null);
    }

    @Override
    public ProjectRun getBaselineRun(WsdlProject project) {
        historyEnabledCheck();
        ProjectRunHistory projectRunHistory = new ProjectRunHistory();

        // With no baseline entry the method returns null before any metadata or step repository is
        // queried.
        TestRunHistoryEntry testRunHistoryEntry = testRunHistoryEntryRepository.findBaseline(project.getId());
        if (testRunHistoryEntry == null) {
            return null;
        }

        // Wrapping the single entry in a list lets the baseline reuse the same with-steps build
        // path as the latest-run and full listings.
        buildTestCaseRuns(Collections.singletonList(testRunHistoryEntry), project, projectRunHistory);

        return Iterables.getOnlyElement(projectRunHistory.getTestRuns(), null);
    }

    /**
     * Guard for the public read and write methods. It throws IllegalStateException so no
     * repository call runs while history is switched off.
     */
    private void historyEnabledCheck() {
        if (TestHistory.isDisabled()) {
            throw new IllegalStateException("Test history is disabled");
        }
    }

    @Override
    public TestSuiteRunHistory getRuns(WsdlTestSuite wsdlTestSuite, boolean isArchived, boolean withTestSteps) {
        historyEnabledCheck();
        TestSuiteRunHistory testSuiteRunHistory = new TestSuiteRunHistory();
        buildTestRuns(wsdlTestSuite, isArchived, withTestSteps, testSuiteRunHistory);
        return testSuiteRunHistory;
    }

    @Override
    public TestSuiteRun getLatestRun(WsdlTestSuite wsdlTestSuite) {
        historyEnabledCheck();
        TestSuiteRunHistory testSuiteRunHistory = new TestSuiteRunHistory();
        // Same latest-run path as for a project, keyed by the suite id.
        buildNonArchivedTestCaseRuns(wsdlTestSuite, testSuiteRunHistory, 1, true);
        return Iterables.getOnlyElement(testSuiteRunHistory.getTestRuns(), null);
    }

    @Override
    public TestSuiteRun getBaselineRun(WsdlTestSuite wsdlTestSuite) {
        historyEnabledCheck();
        TestSuiteRunHistory testSuiteRunHistory = new TestSuiteRunHistory();

        TestRunHistoryEntry testRunHistoryEntry = testRunHistoryEntryRepository.findBaseline(wsdlTestSuite.getId());
        if (testRunHistoryEntry == null) {
            return null;
        }

        buildTestCaseRuns(Collections.singletonList(testRunHistoryEntry), wsdlTestSuite, testSuiteRunHistory);

        return Iterables.getOnlyElement(testSuiteRunHistory.getTestRuns(), null);
    }

    @Override
    public TestCaseRunHistory getRuns(WsdlTestCase wsdlTestCase, boolean isArchived, boolean withTestSteps) {
        historyEnabledCheck();
        // The test case history takes the case id at creation, unlike the project and suite
        // histories, which take no argument.
        TestCaseRunHistory testCaseRunHistory = new TestCaseRunHistory(wsdlTestCase.getId());
        buildTestRuns(wsdlTestCase, isArchived, withTestSteps, testCaseRunHistory);

        return testCaseRunHistory;
    }

    @Override
    public TestCaseRun getLatestRun(WsdlTestCase testCase) {
        historyEnabledCheck();
        TestCaseRunHistory testCaseRunHistory = new TestCaseRunHistory(testCase.getId());
        // Limit 1 with steps attached, as for project and suite.
        buildNonArchivedTestCaseRuns(testCase, testCaseRunHistory, 1, true);
        return Iterables.getOnlyElement(testCaseRunHistory.getTestRuns(), null);
    }

    @Override
    public TestCaseRun getBaselineRun(WsdlTestCase testCase) {
        historyEnabledCheck();
        TestCaseRunHistory testCaseRunHistory = new TestCaseRunHistory(testCase.getId());

        // Baselines are found per model item id, so a test case baseline is separate from its
        // suite's or project's.
        TestRunHistoryEntry testRunHistoryEntry = testRunHistoryEntryRepository.findBaseline(testCase.getId());
        if (testRunHistoryEntry == null) {
            return null;
        }

        buildTestCaseRuns(Collections.singletonList(testRunHistoryEntry), testCase, testCaseRunHistory);

        return Iterables.getOnlyElement(testCaseRunHistory.getTestRuns(), null);
    }

    @Override
    public TestCaseRun fillTestCaseRunWithTestSteps(TestCaseRun testCaseRun, WsdlProject project) {
        historyEnabledCheck();

        // The run's model item id is the test case id matched against each step entry below; the
        // execution id selects which step entries are loaded.
        String testCaseId = testCaseRun.getModelItemId();
        String executionId = testCaseRun.getExecutionId();

        // Loaded with the flag set to true, as in the with-steps build path; the list holds the
        // steps of every test case in the execution.
        List<TestStepRunHistoryEntry> stepRuns = stepRunHistoryEntryRepository.findByExecutionId(executionId, true);
        TestRunMetadata testSuiteRunMetadata = null;

        for (TestStepRunHistoryEntry stepRun : stepRuns) {
            // Suite metadata is looked up once, from the suite name of the first step entry, and
            // reused for all later entries. With no step entries nothing is looked up and the run
            // is returned unchanged.
            if (testSuiteRunMetadata == null) {
                testSuiteRunMetadata = getTestSuiteRunMetadata(stepRun.getTestSuiteName(), executionId);
            }
            // Entries of other test cases in the same execution are skipped, so only this case's
            // steps are attached.
            if (stepRun.getTestCaseId().equals(testCaseId)) {
                addTestSteps(project, stepRun, testCaseRun, testSuiteRunMetadata);
            }
        }

        return testCaseRun;
    }

    @Override
    public void saveForever(String modelItemId, String executionId) {
        historyEnabledCheck();
        // Run entries are identified by the pair of model item id and execution id.
        TestRunHistoryEntry runHistoryEntry = testRunHistoryEntryRepository.findByModelItemAndExecutionId(modelItemId, executionId);
        if (runHistoryEntry != null) {
            testRunHistoryEntryRepository.saveForever(runHistoryEntry);
            // Posted only after the repository call returns, so listeners that reload see the
            // stored change.
            eventBus.post(new TestRunUpdateMessage(modelItemId));
        } else {
            // A missing entry is reported as an error rather than ignored, so callers learn that
            // the id pair matched nothing.
            throw new IllegalStateException("No test run entry was found for modelItemId: " + modelItemId + ", and executionId: " + executionId);
        }
    }


    @Override
    public void saveAsBaseline(String modelItemId, String executionId) {
        historyEnabledCheck();
        TestRunHistoryEntry runHistoryEntry = testRunHistoryEntryRepository.findByModelItemAndExecutionId(modelItemId, executionId);
        if (runHistoryEntry != null) {
            // Same lookup, message and error rule as saveForever; only the repository call
            // differs.
            testRunHistoryEntryRepository.setAsBaseline(runHistoryEntry);
            eventBus.post(new TestRunUpdateMessage(modelItemId));
        } else {
            throw new IllegalStateException("No test run entry was found for modelItemId: " + modelItemId + ", and executionId: " + executionId);
        }
    }

    @Override
    public void deleteTestRun(String modelItemId, String executionId) {
        historyEnabledCheck();
        // Both deletes use the execution id alone, and modelItemId appears only in the posted
        // message. No lookup comes first, so an unknown execution id is not reported as an error.
        stepRunHistoryEntryRepository.deleteRun(executionId);
        securityTestStepRunRepository.deleteRun(executionId);
        eventBus.post(new TestRunDeletedMessage(modelItemId, executionId));
    }

    @Override
    public void renameTestRun(String modelItemId, String executionId, String newName) {
        historyEnabledCheck();
        TestRunHistoryEntry runHistoryEntry = testRunHistoryEntryRepository.findByModelItemAndExecutionId(modelItemId, executionId);
        if (runHistoryEntry != null) {
            // The name is changed on the loaded entry and written back with update. Runs built
            // later take their name from the entry, so they show the new name.
            runHistoryEntry.setName(newName);
            testRunHistoryEntryRepository.update(runHistoryEntry);
            eventBus.post(new TestRunUpdateMessage(modelItemId));
        } else {
            throw new IllegalStateException("No test run entry was found for modelItemId: " + modelItemId + ", and executionId: " + executionId);
        }
    }

    /**
     * Picks one of four builders from the two flags: archived with steps, archived without,
     * non-archived with steps and no limit, or non-archived without.
     */
    private void buildTestRuns(ModelItem modelItem, boolean isArchived, boolean withTestSteps, ModelItemRunHistory modelItemRunHistory) {
        if (isArchived) {
            buildArchivedRuns(modelItem, withTestSteps, modelItemRunHistory);
        } else {
            buildNonArchivedRuns(modelItem, withTestSteps, modelItemRunHistory);
        }
    }

    private void buildNonArchivedRuns(ModelItem modelItem, boolean withTestSteps, ModelItemRunHistory modelItemRunHistory) {
        if (withTestSteps) {
            // A null limit is passed to the repository for the non-archived list, and true selects
            // the build path that attaches steps.
            buildNonArchivedTestCaseRuns(modelItem, modelItemRunHistory, null, true);
        } else {
            buildNonArchivedTestCaseRunsWithoutTestSteps(modelItem, modelItemRunHistory);
        }
    }

    private void buildArchivedRuns(ModelItem modelItem, boolean withTestSteps, ModelItemRunHistory modelItemRunHistory) {
        if (withTestSteps) {
            buildArchivedTestCaseRuns(modelItem, modelItemRunHistory);
        } else {
            buildArchivedTestCaseRunsWithoutTestSteps(modelItem, modelItemRunHistory);
        }
    }

    /**
     * Security tests use their own builder because their runs take SECURITY_TEST metadata and hold
     * security step runs instead of step message exchanges.
     */
    @Override
    public SecurityTestRunHistory getRuns(SecurityTest securityTest, boolean isArchived, boolean withTestSteps) {
        historyEnabledCheck();
        SecurityTestRunHistory securityTestRunHistory = new SecurityTestRunHistory();

        if (isArchived) {
            buildArchivedSecurityTestRuns(securityTest, withTestSteps, securityTestRunHistory);
        } else {
            buildNonArchivedSecurityTestRun(securityTest, withTestSteps, securityTestRunHistory);
        }
        return securityTestRunHistory;
    }

    private void buildArchivedSecurityTestRuns(SecurityTest securityTest, boolean withTestSteps, SecurityTestRunHistory securityTestRunHistory) {
        // Archived security runs always have their metadata loaded; step runs only when
        // withTestSteps is set.
        List<TestRunHistoryEntry> testRunHistoryEntry = testRunHistoryEntryRepository.findArchivedRuns(securityTest.getId());
        populateSecurityTestStepRuns(securityTestRunHistory, testRunHistoryEntry, withTestSteps);
    }

    private void buildNonArchivedSecurityTestRun(SecurityTest securityTest, boolean withTestSteps, SecurityTestRunHistory securityTestRunHistory) {
        // Same repository query as for test cases, with no limit and the saved-step-runs flag set.
        List<TestRunHistoryEntry> testRunHistoryEntry = testRunHistoryEntryRepository.findLatestNonArchivedRuns(securityTest.getId(), null, true);
        populateSecurityTestStepRuns(securityTestRunHistory, testRunHistoryEntry, withTestSteps);
    }

    @Override
    public SecurityTestRun fillSecurityTestRunWithtestSteps(SecurityTestRun securityTestRun) {
        historyEnabledCheck();
        // Appends each security step run stored for the execution to the given run and returns
        // that same instance.
        List<SecurityTestStepRun> securityTestStepRuns = securityTestStepRunRepository.findByExecutionId(securityTestRun.getExecutionId());
        for (SecurityTestStepRun securityTestStepRun : securityTestStepRuns) {
            securityTestRun.addSecurityTestStepRun(securityTestStepRun);
        }
        return securityTestRun;
    }

    @Override
    public TestRunMetadata getLatestRunMetadata(WsdlTestCase testCase) {
        historyEnabledCheck();
        // Asks for at most one metadata row, the newest for this test case id; the result is null
        // when there is none.
        List<TestRunMetadata> testRunMetadataList = testRunMetadataRepository.findLatestByModelItemId(testCase.getId(), 1);
        return Iterables.getOnlyElement(testRunMetadataList, null);
    }

    private void populateSecurityTestStepRuns(SecurityTestRunHistory securityTestRunHistory, List<TestRunHistoryEntry> testRunHistoryEntry, boolean withTestSteps) {
        for (TestRunHistoryEntry runHistoryEntry : testRunHistoryEntry) {
            // Takes the first SECURITY_TEST metadata row for the execution; get(0) throws
            // IndexOutOfBoundsException when there is none, so each entry passed in needs that
            // row.
            TestRunMetadata testRunMetadata = testRunMetadataRepository.findByTestTypeAndExecutionId(TestRunType.SECURITY_TEST, runHistoryEntry.getExecutionId())
                    .get(0);
            // Name and baseline flag come from the history entry, the remaining run details from
            // the metadata.
            SecurityTestRun securityTestRun = new SecurityTestRun(testRunMetadata, runHistoryEntry.getName(), runHistoryEntry.isBaseline());
            securityTestRunHistory.addSecurityTestRun(securityTestRun);
            // Without steps, the run is registered with its metadata only and the security step
            // repository is not queried.
            if (withTestSteps) {
                List<SecurityTestStepRun> securityTestStepRuns = securityTestStepRunRepository.findByExecutionId(runHistoryEntry.getExecutionId());
                for (SecurityTestStepRun securityTestStepRun : securityTestStepRuns) {
                    securityTestRun.addSecurityTestStepRun(securityTestStepRun);
                }
            }
        }
    }

    @Override
    public SecurityTestRun getLatestRun(SecurityTest securityTest) {
        historyEnabledCheck();
        // Limit 1 fetches only the newest non-archived security run, which is then built with its
        // steps.
        List<TestRunHistoryEntry> testRunHistoryEntry = testRunHistoryEntryRepository.findLatestNonArchivedRuns(securityTest.getId(), 1, true);
        SecurityTestRunHistory securityTestRunHistory = new SecurityTestRunHistory();
        populateSecurityTestStepRuns(securityTestRunHistory, testRunHistoryEntry, true);

        Collection<SecurityTestRun> testRuns = securityTestRunHistory.getTestRuns();
        return Iterables.getOnlyElement(testRuns, null);
    }

    @Override
    public SecurityTestRun getBaselineRun(SecurityTest securityTest) {
        historyEnabledCheck();
        TestRunHistoryEntry testRunHistoryEntry = testRunHistoryEntryRepository.findBaseline(securityTest.getId());
        if (testRunHistoryEntry == null) {
            return null;
        }

        SecurityTestRunHistory securityTestRunHistory = new SecurityTestRunHistory();
        // The baseline entry goes through the same builder as listings, with steps attached.
        populateSecurityTestStepRuns(securityTestRunHistory, Collections.singletonList(testRunHistoryEntry), true);

        return Iterables.getOnlyElement(securityTestRunHistory.getTestRuns(), null);
    }

    /**
     * The onlyWithSavedTestStepRuns flag is used twice: it filters the repository query and it
     * picks the builder. True builds runs from step entries bound to the project; false builds one
     * metadata-only run per entry without reading step entries.
     */
    private void buildNonArchivedTestCaseRuns(ModelItem modelItem, ModelItemRunHistory modelItemRunHistory, Integer limit, boolean onlyWithSavedTestStepRuns) {
        List<TestRunHistoryEntry> testRunHistoryEntry = testRunHistoryEntryRepository.findLatestNonArchivedRuns(modelItem.getId(), limit, onlyWithSavedTestStepRuns);
        if (onlyWithSavedTestStepRuns) {
            buildTestCaseRuns(testRunHistoryEntry, modelItem, modelItemRunHistory);
        } else {
            buildTestCaseRuns(testRunHistoryEntry, modelItemRunHistory);
        }
    }

    private void buildArchivedTestCaseRuns(ModelItem modelItem, ModelItemRunHistory modelItemRunHistory) {
        List<TestRunHistoryEntry> testRunHistoryEntry = testRunHistoryEntryRepository.findArchivedRuns(modelItem.getId());
        buildTestCaseRuns(testRunHistoryEntry, modelItem, modelItemRunHistory);
    }

    private void buildTestCaseRuns(List<TestRunHistoryEntry> testRunHistoryEntry, ModelItem modelItem, ModelItemRunHistory modelItemRunHistory) {
        // The project is needed to resolve step ids to live model items; the cast throws
        // ClassCastException if the item's project is not a WsdlProject.
        WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(modelItem);

        for (TestRunHistoryEntry persistedRunHistory : testRunHistoryEntry) {
            // true makes each built run carry its step exchanges.
            buildTestRunHistory(project, persistedRunHistory, modelItemRunHistory, true);
        }
    }

    private void buildTestCaseRuns(List<TestRunHistoryEntry> testRunHistoryEntry, ModelItemRunHistory modelItemRunHistory) {
        for (TestRunHistoryEntry persistedRunHistory : testRunHistoryEntry) {
            buildTestRunHistory(persistedRunHistory, modelItemRunHistory);
        }
    }

    private void buildArchivedTestCaseRunsWithoutTestSteps(ModelItem modelItem, ModelItemRunHistory modelItemRunHistory) {
        List<TestRunHistoryEntry> testRunHistoryEntries = testRunHistoryEntryRepository.findArchivedRuns(modelItem.getId());
        // A null list from the repository leaves the history empty instead of failing in the loop.
        if (testRunHistoryEntries == null) {
            return;
        }
        buildTestCaseRunsWithoutTestSteps(modelItem, testRunHistoryEntries, modelItemRunHistory);
    }

    private void buildNonArchivedTestCaseRunsWithoutTestSteps(ModelItem modelItem, ModelItemRunHistory modelItemRunHistory) {
        List<TestRunHistoryEntry> testRunHistoryEntry = testRunHistoryEntryRepository.findLatestNonArchivedRuns(modelItem.getId(), null, true);
        // Same null guard as the archived variant.
        if (testRunHistoryEntry == null) {
            return;
        }
        buildTestCaseRunsWithoutTestSteps(modelItem, testRunHistoryEntry, modelItemRunHistory);
    }

    private void buildTestCaseRunsWithoutTestSteps(ModelItem modelItem, List<TestRunHistoryEntry> testRunHistoryEntry, ModelItemRunHistory modelItemRunHistory) {
        WsdlProject project = (WsdlProject) ModelSupport.getModelItemProject(modelItem);

        for (TestRunHistoryEntry persistedRunHistory : testRunHistoryEntry) {
            // false still groups step entries into TestCaseRuns but attaches no steps to them.
            buildTestRunHistory(project, persistedRunHistory, modelItemRunHistory, false);
        }
    }

    /**
     * Rebuilds one execution. Metadata for the project, its test cases (by id) and its suites (by
     * name) is loaded once, then step entries are walked in repository order and grouped by test
     * case id. The first entry seen for a case creates its run and registers it with the project
     * metadata and that entry's suite metadata. For example, entries s1 (case A), s2 (case A) and
     * s3 (case B) give two runs: A holds s1 and s2, B holds s3. A case with no step entries gets
     * no run.
     */
    private void buildTestRunHistory(WsdlProject project, TestRunHistoryEntry persistedRunHistory,
                                     ModelItemRunHistory modelItemRunHistory, boolean includeTestSteps) {
        String executionId = persistedRunHistory.getExecutionId();
        // Null when the execution has no PROJECT metadata.
        TestRunMetadata projectRunMetadata = getProjectRunMetadata(executionId);
        Map<String, TestRunMetadata> testCaseRunMetadataMap = createTestCaseRunMetadataMap(executionId);
        Map<String, TestRunMetadata> testSuiteRunMetadataMap = createTestSuiteRunMetadataMap(executionId);
        // Local to this execution, so the same test case id in another execution produces a
        // separate run.
        Map<String, TestCaseRun> testCaseRunHistoryByTestCaseId = new HashMap<>();

        List<TestStepRunHistoryEntry> stepRuns = stepRunHistoryEntryRepository.findByExecutionId(executionId, includeTestSteps);

        for (TestStepRunHistoryEntry stepRun : stepRuns) {
            String testCaseId = stepRun.getTestCaseId();
            TestCaseRun testCaseRun = testCaseRunHistoryByTestCaseId.get(testCaseId);
            // Looked up by the entry's suite name; when nothing matches, null is passed on, and
            // getTestStep then cannot build a missing suite.
            TestRunMetadata testSuiteRunMetadata = testSuiteRunMetadataMap.get(stepRun.getTestSuiteName());
            if (testCaseRun == null) {
                TestRunMetadata testCaseRunMetadata = testCaseRunMetadataMap.get(testCaseId);
                // Every run of this execution shares the entry's name and baseline flag; only the
                // metadata differs per test case, and it is null if the case has no TEST_CASE row.
                testCaseRun = new TestCaseRun(testCaseRunMetadata, persistedRunHistory.getName(), persistedRunHistory.isBaseline());
                modelItemRunHistory.addTestCaseRun(projectRunMetadata, testSuiteRunMetadata, testCaseRun);

                testCaseRunHistoryByTestCaseId.put(testCaseId, testCaseRun);
            }
            if (includeTestSteps) {
                addTestSteps(project, stepRun, testCaseRun, testSuiteRunMetadata);
            }
        }
    }

    /**
     * Builds a single run from the entry alone, without reading step entries.
     */
    private void buildTestRunHistory(TestRunHistoryEntry persistedRunHistory, ModelItemRunHistory modelItemRunHistory) {
        String executionId = persistedRunHistory.getExecutionId();
        TestRunMetadata projectRunMetadata = getProjectRunMetadata(executionId);

        // Built locally with only model item id and execution id set, because no TEST_CASE
        // metadata row is read on this path.
        TestRunMetadata testCaseRunMetadata = createTestCaseRunMetadata(persistedRunHistory);
        TestCaseRun testCaseRun = new TestCaseRun(testCaseRunMetadata, persistedRunHistory.getName(), persistedRunHistory.isBaseline());
        // The configured step count comes from the entry itself, since no step entries are loaded
        // to count.
        testCaseRun.setTestStepsConfigured(persistedRunHistory.getTestStepsConfigured());

        // Suite metadata is null on this path.
        modelItemRunHistory.addTestCaseRun(projectRunMetadata, null, testCaseRun);
    }

    private TestRunMetadata createTestCaseRunMetadata(TestRunHistoryEntry persistedRunHistory) {
        TestRunMetadata testRunMetadata = new TestRunMetadata();
        testRunMetadata.setModelItemId(persistedRunHistory.getModelItemId());
        testRunMetadata.setExecutionId(persistedRunHistory.getExecutionId());
        return testRunMetadata;
    }

    private void addTestSteps(WsdlProject project, TestStepRunHistoryEntry stepRun, TestCaseRun testCaseRun, TestRunMetadata testSuiteRunMetadata) {
        // The exchange is created before the step is resolved; if resolution yields null, the step
        // entry is dropped without an error.
        TestStepHistoryMessageExchange messageExchange = new TestStepHistoryMessageExchange(stepRun);
        TestStep testStep = getTestStep(project, stepRun, testSuiteRunMetadata);
        if (testStep == null) {
            return;
        }
        messageExchange.setModelItem(testStep);
        // Added under the step entry's execution id.
        testCaseRun.addTestStepRun(stepRun.getExecutionId(), messageExchange);
    }

    /**
     * Resolves the step through a fallback chain. It first looks for a live step by id; otherwise
     * it builds a step under the live case found by id. If the case is missing, that case is built
     * under a live suite found by name, or else under a suite built from the suite metadata. It
     * returns null only when the suite is missing and there is no suite metadata.
     */
    private TestStep getTestStep(WsdlProject project, TestStepRunHistoryEntry stepRun, TestRunMetadata testSuiteRunMetadata) {
        TestStep testStep = (TestStep) ModelSupport.findModelItemById(stepRun.getTestStepId(), project);
        if (testStep == null) {
            WsdlTestCase testCase = (WsdlTestCase) ModelSupport.findModelItemById(stepRun.getTestCaseId(), project);
            if (testCase == null) {
                // The suite is matched by name because the step entry carries the suite's name,
                // not its id.
                WsdlTestSuite testSuite = (WsdlTestSuite) ModelSupport.findModelItemByName(project.getTestSuiteList(), stepRun.getTestSuiteName());
                if (testSuite == null) {
                    if (testSuiteRunMetadata == null) {
                        return null;
                    }
                    // Built from the metadata's name and id so the step keeps its original suite
                    // identity.
                    TestSuiteConfig testSuiteConfig = TestSuiteConfig.Factory.newInstance();
                    testSuiteConfig.setName(testSuiteRunMetadata.getModelItemName());
                    testSuiteConfig.setId(testSuiteRunMetadata.getModelItemId());
                    testSuite = new WsdlTestSuitePro(project, testSuiteConfig);
                }

                // The case takes its name and id from the step entry.
                TestCaseConfig testCaseConfig = TestCaseConfig.Factory.newInstance();
                testCaseConfig.setName(stepRun.getTestCaseName());
                testCaseConfig.setId(stepRun.getTestCaseId());
                testCase = new WsdlTestCasePro(testSuite, testCaseConfig, false);
            }

            TestStepConfig config = TestStepConfig.Factory.newInstance();
            config.setName(stepRun.getTestStepName());
            config.setId(stepRun.getTestStepId());
            // The icon path stored with the step entry is passed in, since no live step exists to
            // provide one.
            testStep = new TestHistoryTestStep(testCase, config, false, false, stepRun.getIconPath());
        }
        return testStep;
    }

    private Map<String, TestRunMetadata> createTestCaseRunMetadataMap(String executionId) {
        Map<String, TestRunMetadata> testCaseRunMetadataMap = new HashMap<>();

        List<TestRunMetadata> testCaseRunMetadatas = testRunMetadataRepository.findByTestTypeAndExecutionId(TestRunType.TEST_CASE, executionId);
        for (TestRunMetadata testRunMetadata : testCaseRunMetadatas) {
            // Keyed by model item id; if two rows share an id, the later one wins.
            testCaseRunMetadataMap.put(testRunMetadata.getModelItemId(), testRunMetadata);
        }

        return testCaseRunMetadataMap;
    }

    private Map<String, TestRunMetadata> createTestSuiteRunMetadataMap(String executionId) {
        Map<String, TestRunMetadata> testSuiteRunMetadata = new HashMap<>();

        List<TestRunMetadata> testSuiteRunMetadatas = testRunMetadataRepository.findByTestTypeAndExecutionId(TestRunType.TEST_SUITE, executionId);
        for (TestRunMetadata suiteRunMetadata : testSuiteRunMetadatas) {
            // Keyed by suite name to match the step entries, which carry only a suite name; suites
            // with equal names collapse to the last row read.
            testSuiteRunMetadata.put(suiteRunMetadata.getModelItemName(), suiteRunMetadata);
        }

        return testSuiteRunMetadata;
    }

    /**
     * Linear scan that returns the first TEST_SUITE row whose name matches, or null. Used where
     * one lookup suffices instead of a full map.
     */
    private TestRunMetadata getTestSuiteRunMetadata(String testSuiteName, String executionId) {

        List<TestRunMetadata> testSuiteRunMetadatas = testRunMetadataRepository.findByTestTypeAndExecutionId(TestRunType.TEST_SUITE, executionId);

        for (TestRunMetadata testSuiteRunMetadata : testSuiteRunMetadatas) {
            if (testSuiteRunMetadata.getModelItemName().equals(testSuiteName)) {
                return testSuiteRunMetadata;
            }
        }

        return null;
    }

    private TestRunMetadata getProjectRunMetadata(String executionId) {
        List<TestRunMetadata> projectRunMetadata = testRunMetadataRepository.findByTestTypeAndExecutionId(TestRunType.PROJECT, executionId);
        // Guards both a null and an empty result; when several PROJECT rows exist, only the first
        // is used.
        if (projectRunMetadata != null && projectRunMetadata.size() > 0) {
            return projectRunMetadata.get(0);
        }
        return null;
    }
}
