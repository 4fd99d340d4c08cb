package com.welvitro.ready.db.model.dashboard;

import java.sql.Timestamp;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecureScanRun {
    private String requestId;
    private String requestName;
    private String securityTestId;
    private String securityTestName;
    private Timestamp started;
    private String testCaseId;
    private String testCaseName;
    private String testSuiteId;
    private String testSuiteName;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public void setSecurityTestId(String securityTestId) {
        this.securityTestId = securityTestId;
    }

    public void setSecurityTestName(String securityTestName) {
        this.securityTestName = securityTestName;
    }

    public void setStarted(Timestamp started) {
        this.started = started;
    }

    public void setTestCaseId(String testCaseId) {
        this.testCaseId = testCaseId;
    }

    public void setTestCaseName(String testCaseName) {
        this.testCaseName = testCaseName;
    }

    public void setTestSuiteId(String testSuiteId) {
        this.testSuiteId = testSuiteId;
    }

    public void setTestSuiteName(String testSuiteName) {
        this.testSuiteName = testSuiteName;
    }
}
