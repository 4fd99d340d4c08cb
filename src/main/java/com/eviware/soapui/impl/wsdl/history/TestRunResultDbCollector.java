/*
 * Records finished test runs into a dashboard database through a set of repositories obtained from
 * one registry. The project, test suite and test case afterRun handlers count child results as
 * passed, failed or unknown. Each first ensures that database rows exist for the workspace,
 * project, environment, suite and case, caching their ids on the model objects. It then writes a
 * shared run-result chain and a level-specific row that points to it. Load test and security scan
 * handlers follow parallel paths with their own entry types, and every writing handler returns
 * early when no workspace was present at construction and logs instead of rethrowing failures.
 */
package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.TestModelItem;
import com.eviware.soapui.model.environment.Environment;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.support.AnyTestRunListenerAdapter;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.LoadTestRunner;
import com.eviware.soapui.model.testsuite.ProjectRunContext;
import com.eviware.soapui.model.testsuite.ProjectRunner;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.testsuite.TestSuite;
import com.eviware.soapui.model.testsuite.TestSuiteRunContext;
import com.eviware.soapui.model.testsuite.TestSuiteRunner;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.security.SecurityTestRunContext;
import com.eviware.soapui.security.SecurityTestRunner;
import com.eviware.soapui.security.result.SecurityScanRequestResult;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.google.inject.Inject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.db.DashboardRepositoryRegistry;
import com.welvitro.ready.db.model.dashboard.ChildResultEntry;
import com.welvitro.ready.db.model.dashboard.LoadUITestEntry;
import com.welvitro.ready.db.model.dashboard.LoadUITestResultEntry;
import com.welvitro.ready.db.model.dashboard.LoadUITestRunResultEntry;
import com.welvitro.ready.db.model.dashboard.ProjectEntry;
import com.welvitro.ready.db.model.dashboard.ProjectResultEntry;
import com.welvitro.ready.db.model.dashboard.RunResultEntry;
import com.welvitro.ready.db.model.dashboard.SecureScanRun;
import com.welvitro.ready.db.model.dashboard.TestCaseResultEntry;
import com.welvitro.ready.db.model.dashboard.TestSuiteResultEntry;
import com.welvitro.ready.db.repository.ChildResultRepository;
import com.welvitro.ready.db.repository.EnvironmentRepository;
import com.welvitro.ready.db.repository.ExecutionRepository;
import com.welvitro.ready.db.repository.LoadUITestRepository;
import com.welvitro.ready.db.repository.LoadUITestResultRepository;
import com.welvitro.ready.db.repository.LoadUITestRunResultRepository;
import com.welvitro.ready.db.repository.ProjectRepository;
import com.welvitro.ready.db.repository.ProjectResultRepository;
import com.welvitro.ready.db.repository.RunResultRepository;
import com.welvitro.ready.db.repository.SecurityScanResultRepository;
import com.welvitro.ready.db.repository.StatusRepository;
import com.welvitro.ready.db.repository.TestCaseRepository;
import com.welvitro.ready.db.repository.TestCaseResultRepository;
import com.welvitro.ready.db.repository.TestSuiteRepository;
import com.welvitro.ready.db.repository.TestSuiteResultsRepository;
import com.welvitro.ready.db.repository.WorkspaceRepository;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Listener that reacts only to completion callbacks; the project, suite, case and security-test
 * handlers detach themselves from their model item after one run, so a later run is recorded only
 * if the listener is registered again.
 */
public class TestRunResultDbCollector extends AnyTestRunListenerAdapter {

    /**
     * Status name stored for suites and cases that are disabled; their results carry zero passed,
     * zero failed, every child counted as unknown, and a time taken of 0.
     */
    private static final String DISABLED = "Disabled";
    /**
     * Repository handles fetched once in the constructor; each save method writes through one or
     * more of them and relies on their addDistinct methods returning the id of an existing or new
     * row.
     */
    private ProjectRepository projectRepository;
    private WorkspaceRepository workspaceRepository;
    private TestSuiteRepository testSuiteRepository;
    private TestCaseRepository testCaseRepository;
    private RunResultRepository runResultRepository;
    private ExecutionRepository executionRepository;
    private StatusRepository statusRepository;
    private ChildResultRepository childResultRepository;
    private ProjectResultRepository projectResultRepository;
    private TestSuiteResultsRepository testSuiteResultsRepository;
    private TestCaseResultRepository testCaseResultRepository;
    private EnvironmentRepository environmentRepository;
    private LoadUITestRepository loadUITestRepository;
    private LoadUITestResultRepository loadUITestResultRepository;
    private LoadUITestRunResultRepository loadUITestRunResultRepository;
    private SecurityScanResultRepository securityScanResultRepository;
    /**
     * Read once when the listener is built; if it is null, every writing handler returns without
     * touching the database. Other helpers read the workspace again from ApplicationEnvironment
     * rather than using this field.
     */
    private final Workspace workspace = ApplicationEnvironment.getWorkspace();

    /**
     * Built through Guice injection; all repositories come from the same registry so every write
     * goes to the same dashboard store.
     */
    @Inject
    public TestRunResultDbCollector(final DashboardRepositoryRegistry dashboardRepositoryRegistry)
    {
        projectRepository = dashboardRepositoryRegistry.getProjectRepository();
        workspaceRepository = dashboardRepositoryRegistry.getWorkspaceRepository();
        testSuiteRepository = dashboardRepositoryRegistry.getTestSuiteRepository();
        testCaseRepository = dashboardRepositoryRegistry.getTestCaseRepository();
        runResultRepository = dashboardRepositoryRegistry.getRunResultRepository();
        executionRepository = dashboardRepositoryRegistry.getExecutionRepository();
        statusRepository = dashboardRepositoryRegistry.getStatusRepository();
        childResultRepository = dashboardRepositoryRegistry.getChildResultRepository();
        projectResultRepository = dashboardRepositoryRegistry.getProjectResultRepository();
        testSuiteResultsRepository = dashboardRepositoryRegistry.getTestSuiteResultsRepository();
        testCaseResultRepository = dashboardRepositoryRegistry.getTestCaseResultRepository();
        environmentRepository = dashboardRepositoryRegistry.getEnvironmentRepository();
        loadUITestRepository = dashboardRepositoryRegistry.getLoadUITestRepository();
        loadUITestResultRepository = dashboardRepositoryRegistry.getLoadUITestResultRepository();
        loadUITestRunResultRepository = dashboardRepositoryRegistry.getLoadUITestRunResultRepository();
        securityScanResultRepository = dashboardRepositoryRegistry.getSecurityScanResultRepository();
    }

    @Override
    public void afterRun(ProjectRunner projectRunner, ProjectRunContext runContext) {
        // With no workspace there is no workspace row to link executions to, so nothing is
        // recorded and the listener is not detached either.
        if(workspace == null){
            return ;
        }
        // Taken before the try block so the finally clause can detach the listener even when
        // saving fails.
        WsdlProject project = (WsdlProject)projectRunner.getProject();

        try {
            String executionId = runContext.getExecutionId();
            Date started = new Date(projectRunner.getStartTime());

            // The total counts every suite in the project, including disabled ones that produced
            // no runner. Example: 5 suites, 3 runners with 1 FAILED and 2 FINISHED give failed 1,
            // passed 1+1=2, unknown 5-(1+2)=2.
            long totalChildrenCount = project.getTestSuiteCount();
            long failedChildrenCount = 0;
            long passedChildrenCount = 0;
            for (TestSuiteRunner runner : projectRunner.getResults())
            {
                // Runners in any status other than FAILED or FINISHED are left out of both counts
                // and therefore end up in unknown.
                if (runner.getStatus().equals(TestRunner.Status.FAILED))
                {
                    failedChildrenCount += 1;
                }
                else if (runner.getStatus().equals(TestRunner.Status.FINISHED))
                {
                    passedChildrenCount += 1;
                }
            }
            long unknown = totalChildrenCount - (failedChildrenCount + passedChildrenCount);
            // Must run before the suite and result saves: checkTestSuiteSaved skips when the
            // project has no database id, and saveResult unboxes the environment and workspace ids
            // set here.
            checkProjectSaved(project);
            // Also gives every suite, disabled or not, a database id before the project row is
            // written.
            saveDisabledTestSuites(project, executionId, started);
            saveProjectResult(project, passedChildrenCount, failedChildrenCount, unknown, executionId, started, projectRunner.getStatus().toString(), projectRunner.getTimeTaken());
        }
        catch (Exception e) {
            // Failures are logged and swallowed so that a database problem never disturbs the test
            // run itself.
            Logging.logError(e);
        }
        finally {
            // Detaches the listener after one project run regardless of success.
            project.removeProjectRunListener(this);
        }

    }

    @Override
    public void afterRun(TestCaseRunner testRunner, TestCaseRunContext runContext)
    {
        if(workspace == null){
            return ;
        }
        TestCase testCase = testRunner.getTestCase();

        try {
            // Project, then suite, then case: each check returns without saving when its parent
            // has no database id, so this order is what makes the case id available for
            // saveTestCaseResult.
            checkProjectSaved(testCase);
            checkTestSuiteSaved(testCase.getTestSuite());
            checkTestCaseSaved(testCase);
            // Total is the number of steps in the case. Example: 4 steps with results OK, OK,
            // FAILED give passed 2, failed 1, unknown 4-(2+1)=1; results with any other status
            // also count as unknown.
            long totalChildrenCount = testCase.getTestStepCount();
            long failedChildrenCount = 0;
            long passedChildrenCount = 0;
            for (TestStepResult result : testRunner.getResults())
            {
                if (result.getStatus().equals(TestStepResult.TestStepStatus.FAILED))
                {
                    failedChildrenCount += 1;
                }
                else if (result.getStatus().equals(TestStepResult.TestStepStatus.OK))
                {
                    passedChildrenCount += 1;
                }
            }
            long unknown = totalChildrenCount - (passedChildrenCount + failedChildrenCount);

            // Cast is needed because the dashboard id accessors are on WsdlTestCase; the start
            // time comes from the runner as epoch milliseconds.
            saveTestCaseResult((WsdlTestCase)testCase, passedChildrenCount,failedChildrenCount,unknown, runContext.getExecutionId(), new Date(testRunner.getStartTime()), testRunner.getStatus().toString(), testRunner.getTimeTaken());
        }
        catch (Exception e) {
            Logging.logError(e);
        }
        finally {
            // Detaches the listener from the test case after one run, even when saving failed.
            testCase.removeTestRunListener(this);
        }

    }

    @Override
    public void afterRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext)
    {
        if(workspace == null){
            return ;
        }
        TestSuite testSuite = testRunner.getTestSuite();

        try {
            String executionId = runContext.getExecutionId();
            Date started = new Date(testRunner.getStartTime());
            // Project must be saved first so checkTestSuiteSaved finds a project database id to
            // link the suite to.
            checkProjectSaved(testSuite.getProject());
            checkTestSuiteSaved(testSuite);

            // Total counts every test case in the suite; case runners that ended neither FAILED
            // nor FINISHED, and cases without a runner, end up as unknown.
            long totalChildrenCount = testSuite.getTestCaseCount();
            long failedChildrenCount = 0;
            long passedChildrenCount = 0;
            for (TestCaseRunner runner : testRunner.getResults())
            {
                if (runner.getStatus().equals(TestRunner.Status.FAILED))
                {
                    failedChildrenCount += 1;
                }
                else if (runner.getStatus().equals(TestRunner.Status.FINISHED))
                {
                    passedChildrenCount += 1;
                }
            }
            long unknown = totalChildrenCount - (failedChildrenCount + passedChildrenCount);
            // Disabled cases get their own DISABLED rows under the same execution id and start
            // time as the suite result written next.
            saveDisabledTestCases(testSuite, executionId, started);
            saveTestSuiteResult( (WsdlTestSuite)testSuite, passedChildrenCount, failedChildrenCount, unknown, executionId, started, testRunner.getStatus().toString(), testRunner.getTimeTaken());
        }
        catch (Exception e) {
            Logging.logError(e);
        }
        finally
        {
            // Detaches from the suite after one run; the case-level listener is detached
            // separately in the test case handler.
            testSuite.removeTestSuiteRunListener(this);
        }
    }

    /**
     * Ensures every case in the suite has a database id, whether or not it is disabled, then
     * writes a DISABLED result for each disabled case with all its steps counted as unknown.
     */
    private void saveDisabledTestCases(TestSuite testSuite, String executionId, Date started) {
        for (TestCase testCase : testSuite.getTestCaseList())
        {
            checkTestCaseSaved(testCase);
            if (testCase.isDisabled()){
                saveTestCaseResult((WsdlTestCase) testCase, 0, 0, testCase.getTestStepCount(), executionId,
                        started, DISABLED, 0);
            }
        }
    }


    /**
     * For each disabled suite writes a DISABLED suite result and a DISABLED result for every case
     * in it, whatever the case's own flag, since none of them ran; enabled suites only get their
     * ids ensured.
     */
    private void saveDisabledTestSuites(WsdlProject project, String executionId, Date started) {
        for (TestSuite testSuite : project.getTestSuiteList())
        {
            checkTestSuiteSaved(testSuite);
            if (testSuite.isDisabled()) {
                saveTestSuiteResult((WsdlTestSuite) testSuite, 0, 0, testSuite.getTestCaseCount(), executionId, started, DISABLED, 0);
                for (TestCase testCase : testSuite.getTestCaseList())
                {
                    checkTestCaseSaved(testCase);
                    saveTestCaseResult((WsdlTestCase) testCase, 0, 0, testCase.getTestStepCount(), executionId,
                            started, DISABLED, 0);
                }
            }
        }
    }

    /**
     * Resolves the project owning any model item and ensures the workspace, project and
     * environment rows exist; the environment check runs on every call but inserts only when its
     * id is still null.
     */
    private void checkProjectSaved(ModelItem modelItem)
    {
        WsdlProject project = (WsdlProject)ModelSupport.getModelItemProject(modelItem);
        Workspace workspace = ApplicationEnvironment.getWorkspace();
        // The workspace row must exist before any execution row, because saveResult reads the
        // workspace id through getWorkspaceDbId.
        checkWorkspaceSaved((WorkspaceImpl) workspace);

        if (project.getDashboardDbId() == null)
        {
            saveProject(project);
        }
        checkEnvironmentSaved(project);
    }

    private void saveProject(WsdlProject project)
    {
        // Repeats the caller's null check so the method stays idempotent if called directly.
        if (project.getDashboardDbId() != null)
        {
            return;
        }
        // The returned id is cached on the project, so later runs skip the repository call
        // entirely.
        Long id = projectRepository.addDistinct(project.getName(), project.getId());
        project.setDashboardDbId(id);
    }

    private void checkEnvironmentSaved(WsdlProject project)
    {
        Environment environment = project.getActiveEnvironment();
        // Only the active environment is saved; switching environments later creates a row for the
        // new one on the next run.
        if (environment.getDashboardDbId() == null)
        {
            Long id = this.environmentRepository.addDistinct(environment.getId(), project.getDashboardDbId(), environment.getName());
            environment.setDashboardDbId(id);
        }
    }

    /**
     * Requires checkEnvironmentSaved to have run for this project, since unboxing a null id into
     * the long return type throws NullPointerException.
     */
    private long getEnvironmentDbId(ModelItem modelItem)
    {
        WsdlProject project = (WsdlProject)ModelSupport.getModelItemProject(modelItem);
        return project.getActiveEnvironment().getDashboardDbId();
    }

    /**
     * Same precondition as the environment lookup: checkWorkspaceSaved must already have stored
     * the id.
     */
    private long  getWorkspaceDbId()
    {
        WorkspaceImpl workspace = (WorkspaceImpl)ApplicationEnvironment.getWorkspace();
        return workspace.getDashboardDbId();
    }
    /**
     * Resolves the suite owning the model item and saves it, but silently does nothing while its
     * project has no database id.
     */
    private void checkTestSuiteSaved(ModelItem modelItem)
    {
        TestSuite testSuite = ModelSupport.getModelItemTestSuite(modelItem);
        WsdlProject project = (WsdlProject)testSuite.getProject();
        if (project.getDashboardDbId() == null)
        {
            return;
        }
        saveTestSuite((WsdlTestSuite) testSuite, project.getDashboardDbId());
    }

    private void saveTestSuite(WsdlTestSuite testSuite, long projectDbId)
    {
        // Cached id means the suite was already saved in this session; no repository call is made.
        if (testSuite.getDashboardDbId() != null)
        {
            return;
        }
        Long id = testSuiteRepository.addDistinct(testSuite.getId(), testSuite.getName(), projectDbId);
        testSuite.setDashboardDbId(id);
    }

    /**
     * Saves the workspace once; afterwards its cached database id short-circuits every later call.
     */
    private void checkWorkspaceSaved(WorkspaceImpl workspace)
    {
        if (workspace.getDashboardDbId() != null)
        {
            return;
        }
        saveWorkspace(workspace);
    }

    private void saveWorkspace(WorkspaceImpl workspace)
    {
        // The workspace row is keyed by name, cid and path, and the returned id is cached on the
        // workspace object.
        Long id = workspaceRepository.addDistinct(workspace.getName(), workspace.getCid(), workspace.getPath());
        workspace.setDashboardDbId(id);
    }

    /**
     * Resolves the case owning the model item; when its suite has no database id the case is left
     * unsaved, which breaks the id chain for any result written afterwards.
     */
    private void checkTestCaseSaved(ModelItem modelItem)
    {
        TestCase testCase = ModelSupport.getModelItemTestCase(modelItem);
        WsdlTestSuite testSuite = (WsdlTestSuite)testCase.getTestSuite();
        if (testSuite.getDashboardDbId() == null)
        {
            return;
        }
        saveTestCase((WsdlTestCase) testCase, testSuite.getDashboardDbId());
    }
    /**
     * Unlike the other checks, finds the project row by the project's model id in the repository
     * instead of the cached dashboard id, and skips saving the load test when no row is found.
     */
    private void checkLoadUITestSaved(ModelItem modelItem)
    {

        Project project =  ModelSupport.getModelItemProject(modelItem);
        ProjectEntry projectEntry = projectRepository.getProject(project.getId());
        if(projectEntry == null)
        {
            return;
        }
        long projectDbId = projectEntry.getId();
        saveLoadUITest(modelItem, projectDbId);
    }

    private void saveLoadUITest(ModelItem modelItem, long projectDbId)
    {
        // Existence is checked in the repository by model item id on every call, since load tests
        // have no cached dashboard id.
        if (loadUITestRepository.hasLoadUITest(modelItem.getId()))
        {
            return;
        }
        LoadUITestEntry loadUITestEntry = new LoadUITestEntry();
        loadUITestEntry.setModelItemId(modelItem.getId());
        loadUITestEntry.setLoadUITestName(modelItem.getName());
        loadUITestEntry.setProjectId(projectDbId);
        loadUITestRepository.add(loadUITestEntry);
    }

    private void saveTestCase(WsdlTestCase testCase, long testSuiteDbId)
    {
        if (testCase.getDashboardDbId() != null)
        {
            return;
        }
        // Rows are distinct per case id, name and suite id; the id is cached so later results skip
        // this call.
        Long id = testCaseRepository.addDistinct(testCase.getId(), testCase.getName(), testSuiteDbId);
        testCase.setDashboardDbId(id);
    }

    /**
     * Writes the chain shared by project, suite and case results: execution row (deduplicated by
     * execution id, environment and workspace), status row (deduplicated by name), a new
     * child-count row, and a run-result row linking all three. Returns the run-result id for the
     * caller's level-specific row.
     */
    private Long saveResult(
        ModelItem modelItem,
        long passed,
        long failed,
        long unknown,
        String executionId,
        Date started,
        String status,
        long timeTaken
    )
    {
        Long executionDbId = executionRepository.addDistinct(executionId, getEnvironmentDbId(modelItem), getWorkspaceDbId());
        Long statusDbId = statusRepository.addDistinct(status);
        ChildResultEntry childResultEntry = new ChildResultEntry();
        childResultEntry.setUnknownCount(unknown);
        childResultEntry.setFailedCount(failed);
        childResultEntry.setPassedCount(passed);
        // The child-count row is added before the run result reads its id, so this order must be
        // kept.
        childResultRepository.add(childResultEntry);
        RunResultEntry runResultEntry = new RunResultEntry();
        runResultEntry.setExecutionId(executionDbId);
        runResultEntry.setStarted(started);
        runResultEntry.setTimeTaken(timeTaken);
        runResultEntry.setChildResultId(childResultEntry.getId());
        runResultEntry.setStatusId(statusDbId);

        // The repository's add result is cast to Long; this is the id the level-specific entry
        // points to.
        return (Long)runResultRepository.add(runResultEntry);
    }

    private void saveProjectResult(
            WsdlProject project,
            long passed,
            long failed,
            long unknown,
            String executionId,
            Date started,
            String status,
            long timeTaken
    )
    {
        ProjectResultEntry projectResultEntry = new ProjectResultEntry();
        projectResultEntry.setProjectId(project.getDashboardDbId());
        // saveResult runs inside this call, so the run-result chain is written before the project
        // result row that references it.
        projectResultEntry.setResultId(saveResult(project, passed, failed, unknown, executionId, started, status, timeTaken));
        projectResultRepository.add(projectResultEntry);
    }

    private void saveTestSuiteResult(
            WsdlTestSuite testSuite,
            long passed,
            long failed,
            long unknown,
            String executionId,
            Date started,
            String status,
            long timeTaken
    )
    {
        TestSuiteResultEntry testSuiteResultEntry = new TestSuiteResultEntry();
        testSuiteResultEntry.setTestSuiteId(testSuite.getDashboardDbId());
        // The suite id must already be cached by checkTestSuiteSaved, otherwise the row is written
        // with a null suite id.
        testSuiteResultEntry.setResultId(saveResult(testSuite, passed, failed, unknown, executionId, started, status, timeTaken));
        testSuiteResultsRepository.add(testSuiteResultEntry);
    }

    private void saveTestCaseResult(
            WsdlTestCase testCase,
            long passed,
            long failed,
            long unknown,
            String executionId,
            Date started,
            String status,
            long timeTaken
    )
    {
        TestCaseResultEntry testCaseResultEntry = new TestCaseResultEntry();
        testCaseResultEntry.setTestCaseId(testCase.getDashboardDbId());
        // Same pattern for cases: the case id comes from the cache filled by checkTestCaseSaved.
        testCaseResultEntry.setResultId(saveResult(testCase, passed, failed, unknown, executionId, started, status, timeTaken));
        testCaseResultRepository.add(testCaseResultEntry);
    }



    /**
     * Builds a load test run row with execution, status, timing, throughput, failure and
     * virtual-user figures, and returns its id for the load test result row.
     */
    private long saveLoadUITestRunResult(ModelItem modelItem, LoadTestRunner loadUITestRunner)
    {
        String executionId = loadUITestRunner.getExecutionId();
        Long executionDbId = executionRepository.addDistinct(executionId, getEnvironmentDbId(modelItem), getWorkspaceDbId());
        String statusName = loadUITestRunner.getStatus().toString();
        Long statusDbId = statusRepository.addDistinct(statusName);
        LoadUITestRunResultEntry loadUITestRunResultEntry = new LoadUITestRunResultEntry();
        loadUITestRunResultEntry.setExecutionId(executionDbId);
        // The same execution id is kept twice: as a foreign key through the execution row and as
        // the raw string.
        loadUITestRunResultEntry.setLoadUIExecutionUUID(loadUITestRunner.getExecutionId());
        loadUITestRunResultEntry.setStartDateTime(new Date(loadUITestRunner.getStartTime()));
        loadUITestRunResultEntry.setStatusId(statusDbId);
        loadUITestRunResultEntry.setDuration(loadUITestRunner.getTimeTaken());
        loadUITestRunResultEntry.setTargetExecutions(loadUITestRunner.getTargetExecutionCount());
        loadUITestRunResultEntry.setAverageTimeTaken(loadUITestRunner.getAverageTimeTaken());
        loadUITestRunResultEntry.setTps(loadUITestRunner.getTps());
        loadUITestRunResultEntry.setFailures(loadUITestRunner.getFailuresCount());
        loadUITestRunResultEntry.setAssertionFailures(loadUITestRunner.getAssertionFailuresCount());
        loadUITestRunResultEntry.setVUsNumber(loadUITestRunner.getVUno());
        return (Long)loadUITestRunResultRepository.add(loadUITestRunResultEntry);
    }

    private void saveLoadUITestResult(ModelItem modelItem, LoadTestRunner loadUITestRunner)
    {
        LoadUITestResultEntry loadUITestResultEntry = new LoadUITestResultEntry();
        // Relies on checkLoadUITestSaved having added the load test row for this model item.
        long loadUITestDbId = loadUITestRepository.getLoadUITest(modelItem.getId()).getId();
        loadUITestResultEntry.setLoadUITestId(loadUITestDbId);
        loadUITestResultEntry.setResultId(saveLoadUITestRunResult(modelItem, loadUITestRunner));
        loadUITestResultRepository.add(loadUITestResultEntry);
    }

    /**
     * The remaining before and after callbacks are intentionally empty: only completed runs, load
     * tests and security scans are recorded.
     */
    @Override
    public void afterTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuiteRunner testRunner)
    {

    }

    @Override
    public void beforeTestSuite(ProjectRunner projectRunner, ProjectRunContext runContext, TestSuite testSuite)
    {
    }


    @Override
    public void beforeRun(ProjectRunner projectRunner, ProjectRunContext runContext)
    {
    }


    @Override
    public void beforeRun(TestCaseRunner testRunner, TestCaseRunContext runContext)
    {
    }

    @Override
    public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext)
    {
    }

    /**
     * Not marked as an override; an extra overload that also does nothing.
     */
    public void beforeStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStep testStep)
    {
    }


    @Override
    public void afterStep(TestCaseRunner testRunner, TestCaseRunContext runContext, TestStepResult result)
    {
    }

    @Override
    public void beforeRun(TestSuiteRunner testRunner, TestSuiteRunContext runContext)
    {
    }

    @Override
    public void beforeTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCase testCase)
    {
    }

    @Override
    public void afterTestCase(TestSuiteRunner testRunner, TestSuiteRunContext runContext, TestCaseRunner testCaseRunner)
    {
    }

    public void beforeLoadTestRun(LoadTestRunner testRunner)
    {

    }

    /**
     * Unlike the other handlers, this one never detaches itself from the load test.
     */
    public void afterLoadTestRun(LoadTestRunner loadUITestRunner)
    {
        if(workspace == null){
            return ;
        }
        ModelItem modelItem = loadUITestRunner.getModelItem();
        try
        {
            // Project first so the environment and workspace ids exist, then the load test row,
            // then its result.
            checkProjectSaved(loadUITestRunner.getProject());
            checkLoadUITestSaved(modelItem);
            saveLoadUITestResult(modelItem, loadUITestRunner);
        }
        catch (Exception e)
        {
            Logging.logError(e);
        }
    }

    /**
     * Builds a self-contained scan record holding names and model ids of the scan, step, case,
     * suite, project, workspace and security test rather than foreign keys, except for the
     * workspace database id.
     */
    private SecureScanRun createScan(SecurityTestRunContext runContext,SecurityScanResult result, TestStep request)
    {
        SecureScanRun secureScanRun = new SecureScanRun();
        secureScanRun.setExecutionId(runContext.getExecutionId());
        secureScanRun.setScanId(result.getSecurityScan().getId());
        secureScanRun.setScanName(result.getSecurityScan().getName());
        secureScanRun.setDuration(result.getTimeTaken());
        secureScanRun.setStatus(result.getStatus().toString());
        secureScanRun.setStarted(new Timestamp(result.getTimeStamp()));
        secureScanRun.setRequestName(request.getName());
        secureScanRun.setRequestId(request.getId());
        TestCase testCase = request.getTestCase();
        secureScanRun.setTestCaseName(testCase.getName());
        secureScanRun.setTestCaseId(testCase.getId());
        TestSuite testSuite = testCase.getTestSuite();
        secureScanRun.setTestSuiteName(testSuite.getName());
        secureScanRun.setTestSuiteId(testSuite.getId());
        Project project = testSuite.getProject();
        // Called before the workspace fields are read so the workspace database id below is
        // already set.
        checkProjectSaved(project);
        secureScanRun.setProjectName(project.getName());
        secureScanRun.setProjectId(project.getId());
        WorkspaceImpl workspace = (WorkspaceImpl) project.getWorkspace();
        secureScanRun.setWorkspaceName(workspace.getName());
        secureScanRun.setWorkspacePath(workspace.getPath());
        secureScanRun.setWorkspaceId(workspace.getCid());
        secureScanRun.setWorkspaceDbId(workspace.getDashboardDbId());
        // The run context's model item is assumed to be the security test; the cast throws
        // otherwise.
        secureScanRun.setSecurityTestId(((TestModelItem)runContext.getModelItem()).getId());
        secureScanRun.setSecurityTestName(((TestModelItem)runContext.getModelItem()).getName());
        // Environment fields are filled only for WsdlProjectPro projects and left unset for
        // others.
        if (project instanceof WsdlProjectPro) {
            WsdlProjectPro wsdlProjectPro = (WsdlProjectPro) project;
            secureScanRun.setEnvironmentId(wsdlProjectPro.getActiveEnvironment().getId());
            secureScanRun.setEnvironmentName(wsdlProjectPro.getActiveEnvironment().getName());
        }
        return secureScanRun;
    }


    @Override
    public void beforeRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {

    }

    /**
     * Security test runs write nothing here; scan rows are written per scan, and this only
     * detaches the listener, without the workspace check.
     */
    @Override
    public void afterRun(TestCaseRunner testRunner, SecurityTestRunContext runContext) {
        SecurityTest securityTest = ((SecurityTestRunner)testRunner).getSecurityTest();
        securityTest.removeSecurityTestRunListener(this);
    }

    @Override
    public void beforeStep(TestCaseRunner testRunner, SecurityTestRunContext runContext, TestStepResult testStepResult) {

    }

    @Override
    public void afterStep(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityTestStepResult result) {
    }

    @Override
    public void afterOriginalStep(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityTestStepResult result) {
    }

    @Override
    public void beforeSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScan securityScan) {

    }

    /**
     * Writes one row per completed security scan, using the context's current step as the request
     * the scan ran against.
     */
    @Override
    public void afterSecurityScan(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScanResult securityScanResult) {
        if(workspace == null){
            return ;
        }
        try {
            TestStep testStep = runContext.getCurrentStep();
            securityScanResultRepository.add(createScan(runContext,securityScanResult,testStep));
        }
        catch (Exception e) {
            Logging.logError(e);
        }
    }

    @Override
    public void afterSecurityScanRequest(TestCaseRunner testRunner, SecurityTestRunContext runContext, SecurityScanRequestResult securityScanReqResult) {

    }

}
