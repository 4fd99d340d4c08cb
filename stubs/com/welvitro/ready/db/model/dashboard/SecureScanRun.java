/*
 * Holds the fields of one security scan result as plain properties. Each field is read and written
 * through its own getter and setter, with no checks and no defaults beyond Java's own. The numeric
 * id is filled in by the repository that stores the row.
 */
package com.welvitro.ready.db.model.dashboard;

import java.sql.Timestamp;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one security scan result of the dashboard, kept in memory by its repository.
 */
public class SecureScanRun {
    private Long id;
    private String executionId;
    private String scanId;
    private String scanName;
    private long duration;
    private String status;
    private Timestamp started;
    private String requestName;
    private String requestId;
    private String testCaseName;
    private String testCaseId;
    private String testSuiteName;
    private String testSuiteId;
    private String projectName;
    private String projectId;
    private String workspaceName;
    private String workspacePath;
    private String workspaceId;
    private Long workspaceDbId;
    private String securityTestId;
    private String securityTestName;
    private String environmentId;
    private String environmentName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public String getScanId() {
        return scanId;
    }

    public void setScanId(String scanId) {
        this.scanId = scanId;
    }

    public String getScanName() {
        return scanName;
    }

    public void setScanName(String scanName) {
        this.scanName = scanName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Timestamp getStarted() {
        return started;
    }

    public void setStarted(Timestamp started) {
        this.started = started;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTestCaseName() {
        return testCaseName;
    }

    public void setTestCaseName(String testCaseName) {
        this.testCaseName = testCaseName;
    }

    public String getTestCaseId() {
        return testCaseId;
    }

    public void setTestCaseId(String testCaseId) {
        this.testCaseId = testCaseId;
    }

    public String getTestSuiteName() {
        return testSuiteName;
    }

    public void setTestSuiteName(String testSuiteName) {
        this.testSuiteName = testSuiteName;
    }

    public String getTestSuiteId() {
        return testSuiteId;
    }

    public void setTestSuiteId(String testSuiteId) {
        this.testSuiteId = testSuiteId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getWorkspaceName() {
        return workspaceName;
    }

    public void setWorkspaceName(String workspaceName) {
        this.workspaceName = workspaceName;
    }

    public String getWorkspacePath() {
        return workspacePath;
    }

    public void setWorkspacePath(String workspacePath) {
        this.workspacePath = workspacePath;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    public Long getWorkspaceDbId() {
        return workspaceDbId;
    }

    public void setWorkspaceDbId(Long workspaceDbId) {
        this.workspaceDbId = workspaceDbId;
    }

    public String getSecurityTestId() {
        return securityTestId;
    }

    public void setSecurityTestId(String securityTestId) {
        this.securityTestId = securityTestId;
    }

    public String getSecurityTestName() {
        return securityTestName;
    }

    public void setSecurityTestName(String securityTestName) {
        this.securityTestName = securityTestName;
    }

    public String getEnvironmentId() {
        return environmentId;
    }

    public void setEnvironmentId(String environmentId) {
        this.environmentId = environmentId;
    }

    public String getEnvironmentName() {
        return environmentName;
    }

    public void setEnvironmentName(String environmentName) {
        this.environmentName = environmentName;
    }
}
