package com.welvitro.ready.db;

import com.google.inject.Singleton;
import com.welvitro.ready.db.repository.ChildResultRepository;
import com.welvitro.ready.db.repository.EnvironmentRepository;
import com.welvitro.ready.db.repository.ExecutionRepository;
import com.welvitro.ready.db.repository.LoadUITestRepository;
import com.welvitro.ready.db.repository.LoadUITestResultRepository;
import com.welvitro.ready.db.repository.LoadUITestRunResultRepository;
import com.welvitro.ready.db.repository.LoadUITestRunResultsRepository;
import com.welvitro.ready.db.repository.ProjectRepository;
import com.welvitro.ready.db.repository.ProjectResultRepository;
import com.welvitro.ready.db.repository.RunResultRepository;
import com.welvitro.ready.db.repository.SecurityScanResultRepository;
import com.welvitro.ready.db.repository.StatusRepository;
import com.welvitro.ready.db.repository.TestCaseRepository;
import com.welvitro.ready.db.repository.TestCaseResultRepository;
import com.welvitro.ready.db.repository.TestCaseStatRepository;
import com.welvitro.ready.db.repository.TestSuiteRepository;
import com.welvitro.ready.db.repository.TestSuiteResultsRepository;
import com.welvitro.ready.db.repository.TestSuiteStatRepository;
import com.welvitro.ready.db.repository.WorkspaceRepository;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the repositories of
 * the dashboard database, held in memory for as long as the registry lives.
 */
@Singleton
public class DashboardRepositoryRegistry {
    private final ProjectRepository projectRepository = new ProjectRepository();
    private final WorkspaceRepository workspaceRepository = new WorkspaceRepository();
    private final TestSuiteRepository testSuiteRepository = new TestSuiteRepository();
    private final TestCaseRepository testCaseRepository = new TestCaseRepository();
    private final RunResultRepository runResultRepository = new RunResultRepository();
    private final ExecutionRepository executionRepository = new ExecutionRepository();
    private final StatusRepository statusRepository = new StatusRepository();
    private final ChildResultRepository childResultRepository = new ChildResultRepository();
    private final ProjectResultRepository projectResultRepository = new ProjectResultRepository();
    private final TestSuiteResultsRepository testSuiteResultsRepository = new TestSuiteResultsRepository();
    private final TestCaseResultRepository testCaseResultRepository = new TestCaseResultRepository();
    private final EnvironmentRepository environmentRepository = new EnvironmentRepository();
    private final LoadUITestRepository loadUITestRepository = new LoadUITestRepository();
    private final LoadUITestResultRepository loadUITestResultRepository = new LoadUITestResultRepository();
    private final LoadUITestRunResultRepository loadUITestRunResultRepository = new LoadUITestRunResultRepository();
    private final SecurityScanResultRepository securityScanResultRepository = new SecurityScanResultRepository();
    private final TestSuiteStatRepository testSuiteStatRepository = new TestSuiteStatRepository(testSuiteResultsRepository);
    private final TestCaseStatRepository testCaseStatRepository = new TestCaseStatRepository(testCaseResultRepository);
    private final LoadUITestRunResultsRepository loadUITestRunResultsRepository = new LoadUITestRunResultsRepository(
            loadUITestRepository, loadUITestResultRepository, loadUITestRunResultRepository, projectRepository);

    public ProjectRepository getProjectRepository() {
        return projectRepository;
    }

    public WorkspaceRepository getWorkspaceRepository() {
        return workspaceRepository;
    }

    public TestSuiteRepository getTestSuiteRepository() {
        return testSuiteRepository;
    }

    public TestCaseRepository getTestCaseRepository() {
        return testCaseRepository;
    }

    public RunResultRepository getRunResultRepository() {
        return runResultRepository;
    }

    public ExecutionRepository getExecutionRepository() {
        return executionRepository;
    }

    public StatusRepository getStatusRepository() {
        return statusRepository;
    }

    public ChildResultRepository getChildResultRepository() {
        return childResultRepository;
    }

    public ProjectResultRepository getProjectResultRepository() {
        return projectResultRepository;
    }

    public TestSuiteResultsRepository getTestSuiteResultsRepository() {
        return testSuiteResultsRepository;
    }

    public TestCaseResultRepository getTestCaseResultRepository() {
        return testCaseResultRepository;
    }

    public EnvironmentRepository getEnvironmentRepository() {
        return environmentRepository;
    }

    public LoadUITestRepository getLoadUITestRepository() {
        return loadUITestRepository;
    }

    public LoadUITestResultRepository getLoadUITestResultRepository() {
        return loadUITestResultRepository;
    }

    public LoadUITestRunResultRepository getLoadUITestRunResultRepository() {
        return loadUITestRunResultRepository;
    }

    public SecurityScanResultRepository getSecurityScanResultRepository() {
        return securityScanResultRepository;
    }

    public TestSuiteStatRepository getTestSuiteStatRepository() {
        return testSuiteStatRepository;
    }

    public TestCaseStatRepository getTestCaseStatRepository() {
        return testCaseStatRepository;
    }

    public LoadUITestRunResultsRepository getLoadUITestRunResultsRepository() {
        return loadUITestRunResultsRepository;
    }
}
