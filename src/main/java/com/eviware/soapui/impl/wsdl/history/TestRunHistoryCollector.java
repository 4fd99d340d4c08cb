/*
 * Listens to project, test suite, test case and security test runs, and turns each run into one
 * persisted TestRunHistoryEntry. Each beforeRun counts what the model item has configured, reads
 * the project's active environment and starts a fresh entry. The matching afterRun counts results
 * with that level's result counter, fills in duration, counts and status, and adds the entry to
 * the repository. The entry lives in a single field between the two calls, so beforeRun must come
 * before afterRun for the same run. Each afterRun then removes this listener from the item it
 * watched, even if counting or storing throws.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunListener;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunListener;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunListener;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.SecurityTestRunnerImpl;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.security.support.SecurityTestRunListener;
import com.eviware.soapui.support.DateUtil;
import com.welvitro.ready.db.model.TestRunHistoryEntry;
import com.welvitro.ready.db.model.TestRunType;
import com.welvitro.ready.db.repository.TestRunHistoryEntryRepository;

import jakarta.validation.constraints.NotNull;

import java.util.Date;

public class TestRunHistoryCollector implements TestRunListener, TestSuiteRunListener, ProjectRunListener, SecurityTestRunListener {

    /**
     * Storage target; each completed run is written here with a single add call.
     */
    private TestRunHistoryEntryRepository testRunHistoryRepository;

    /**
     * Built by the latest beforeRun and completed by the next storeTestRunResults; every beforeRun
     * replaces it with a new object.
     */
    private TestRunHistoryEntry testRunHistoryEntry;

    public TestRunHistoryCollector(@NotNull TestRunHistoryEntryRepository testRunHistoryRepository) {
        this.testRunHistoryRepository = testRunHistoryRepository;
    }

    @Override
    public void beforeRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
        final Project project = projectRunner.getProject();
        ConfigCount configCount = new ProjectConfigCounter().count(project);
        // Casting to WsdlProject gives access to the active environment, whose name is stored on
        // the entry.
        Environment environment = ((WsdlProject) project).getActiveEnvironment();
        initializeEntry(project, TestRunType.PROJECT, projectRunner.getStartTime(), environment, configCount, runContext.getExecutionId());
    }

    @Override
    public void afterRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
        try {
            RunResult runResult = new ProjectResultCounter().count(projectRunner);

            storeTestRunResults(projectRunner, runResult);
        } finally {
            WsdlProject project = (WsdlProject) projectRunner.getProject();
            project.removeProjectRunListener(this);
        }
    }

    @Override
    public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
        final TestSuite testSuite = testRunner.getTestSuite();
        ConfigCount configCount = new TestSuiteConfigCounter().count(testSuite);
        Environment environment = ((WsdlProject) testSuite.getProject()).getActiveEnvironment();
        initializeEntry(testSuite, TestRunType.TEST_SUITE, testRunner.getStartTime(), environment, configCount, runContext.getExecutionId());

    }

    @Override
    public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext) {
        try {
            RunResult runResult = new TestSuiteResultCounter().count(testRunner);

            storeTestRunResults(testRunner, runResult);
        } finally {
            // Runs even if storing threw, removing this collector from the suite's listeners.
            testRunner.getTestSuite().removeTestSuiteRunListener(this);
        }
    }

    @Override
    public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        final TestCase testCase = testRunner.getTestCase();
        ConfigCount configCount = new TestCaseConfigCounter().count(testCase);
        Environment environment = ((WsdlProject) testCase.getTestSuite().getProject()).getActiveEnvironment();
        initializeEntry(testCase, TestRunType.TEST_CASE, testRunner.getStartTime(), environment, configCount, runContext.getExecutionId());
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext) {
        try {
            RunResult runResult = new TestCaseResultCounter().count(testRunner);

            storeTestRunResults(testRunner, runResult);
        } finally {
            testRunner.getTestCase().removeTestRunListener(this);
        }
    }

    @Override
    public void beforeRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {
        final TestCase testCase = testRunner.getTestCase();
        ConfigCount configCount = new TestCaseConfigCounter().count(testCase);
        Environment environment = ((WsdlProject) testCase.getTestSuite().getProject()).getActiveEnvironment();

        // Configuration is counted from the test case, but the entry's name, id and project come
        // from the run context's model item.
        initializeEntry(runContext.getModelItem(), TestRunType.SECURITY_TEST, testRunner.getStartTime(), environment, configCount, runContext.getExecutionId());
    }

    @Override
    public void afterRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {
        // The cast happens before the try so the finally block can reach the security test and
        // remove this listener; a runner of another type throws here, before anything is counted
        // or stored.
        SecurityTestRunnerImpl securityTestRunner = (SecurityTestRunnerImpl) testRunner;
        try {
            // Security runs reuse the test case result counter, so assertion totals come through
            // only when this runner is an AbstractTestCaseRunner.
            RunResult runResult = new TestCaseResultCounter().count(securityTestRunner);

            storeTestRunResults(testRunner, runResult);
        } finally {
            securityTestRunner.getSecurityTest().removeSecurityTestRunListener(this);
        }
    }

    /**
     * Creates a new entry and fills in everything known at start. The name is the item name, a
     * space and the start time formatted by DateUtil.formatFull; for an item named "Login tests",
     * that is "Login tests " followed by the formatted date. The project id is taken from the
     * item's project via ModelSupport, so any model item inside a project works.
     */
    private void initializeEntry(ModelItem modelItem, TestRunType type, long startTime, Environment environment, ConfigCount configCount, final String executionId) {
        testRunHistoryEntry = new TestRunHistoryEntry();

        testRunHistoryEntry.setProjectId(ModelSupport.getModelItemProject(modelItem).getId());
        testRunHistoryEntry.setName(modelItem.getName() + " " + DateUtil.formatFull(new Date(startTime)));
        testRunHistoryEntry.setModelItemId(modelItem.getId());
        testRunHistoryEntry.setType(type);
        testRunHistoryEntry.setExecutionId(executionId);

        testRunHistoryEntry.setStarted(new Date(startTime));
        // The environment must not be null here; its name is stored, not the object.
        testRunHistoryEntry.setEnvironment(environment.getName());

        testRunHistoryEntry.setTestStepsConfigured(configCount.testStepsConfigured);
        testRunHistoryEntry.setAssertionsConfigured(configCount.assertionsConfigured);
    }

    /**
     * Completes the entry from initializeEntry with the time taken, the four result counts and the
     * runner status text as stop reason, then adds it to the repository. It relies on
     * initializeEntry having run first for this run.
     */
    private void storeTestRunResults(TestRunner testRunner, RunResult runResult) {
        testRunHistoryEntry.setDuration(testRunner.getTimeTaken());

        testRunHistoryEntry.setTestStepsRun(runResult.runTestSteps);
        testRunHistoryEntry.setTestStepsFailed(runResult.failedTestSteps);
        testRunHistoryEntry.setAssertionsRun(runResult.runAssertions);
        testRunHistoryEntry.setAssertionsFailed(runResult.failedAssertions);
        testRunHistoryEntry.setStopReason(testRunner.getStatus().toString());

        testRunHistoryRepository.add(testRunHistoryEntry);
    }

    /**
     * Step and test case callbacks are not needed, because all counts are taken from the runner in
     * afterRun.
     */
    @Override
    public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext) {

    }

    @Override
    public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep) {

    }

    @Override
    public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result) {

    }

    @Override
    public void beforeTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase) {

    }

    @Override
    public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner) {

    }

    @Override
    public void afterTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuiteRunner testRunner) {

    }

    @Override
    public void beforeTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuite testSuite) {

    }
    /**
     * Security step and scan callbacks likewise record nothing; the security result is counted
     * once in afterRun.
     */
    @Override
    public void beforeStep(TestCaseRunner testRunner, SecurityTestRunContext runContext, TestStepResult testStepResult) {
        //do nothing
    }

    @Override
    public void afterStep(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityTestStepResult result) {
        //do nothing
    }

    @Override
    public void afterOriginalStep(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityTestStepResult result) {
        //do nothing
    }

    @Override
    public void beforeSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScan securityScan) {
        //do nothing
    }

    @Override
    public void afterSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScanResult securityScanResult) {
        //do nothing
    }

    @Override
    public void afterSecurityScanRequest(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScanRequestResult securityScanReqResult) {
        //do nothing
    }
}
