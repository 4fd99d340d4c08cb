package com.eviware.soapui.security.result;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityTestStepResult implements SecurityResult {
    public static final String TYPE = "SecurityTestStepResult";

    private final TestStep testStep;
    private final TestStepResult originalTestStepResult;
    private final List<SecurityScanResult> scanResults = new ArrayList<>();
    private final StringBuffer testLog = new StringBuffer();
    private ResultStatus status = ResultStatus.INITIALIZED;
    private ResultStatus executionProgressStatus = ResultStatus.INITIALIZED;
    private long timeTaken;
    private long timeStamp;

    public SecurityTestStepResult(TestStep testStep, TestStepResult originalTestStepResult) {
        this.testStep = testStep;
        this.originalTestStepResult = originalTestStepResult;
        this.timeStamp = System.currentTimeMillis();
    }

    public TestStep getTestStep() {
        return testStep;
    }

    public String getSecurityTestStepName() {
        return testStep == null ? null : testStep.getName();
    }

    public TestStepResult getOriginalTestStepResult() {
        return originalTestStepResult;
    }

    public List<SecurityScanResult> getSecurityScanResultList() {
        return scanResults;
    }

    public void addSecurityScanResult(SecurityScanResult result) {
        scanResults.add(result);
        timeTaken += result.getTimeTaken();
        if (result.getStatus() == ResultStatus.FAILED) {
            status = ResultStatus.FAILED;
        } else if (status == ResultStatus.INITIALIZED) {
            status = result.getStatus();
        }
    }

    public ResultStatus getStatus() {
        return status;
    }

    public void setStatus(ResultStatus status) {
        this.status = status;
    }

    public StringBuffer getSecurityTestLog() {
        return testLog;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setExecutionProgressStatus(ResultStatus executionProgressStatus) {
        this.executionProgressStatus = executionProgressStatus;
    }

    @Override
    public String getResultType() {
        return TYPE;
    }

    @Override
    public ResultStatus getExecutionProgressStatus() {
        return executionProgressStatus;
    }

    @Override
    public ResultStatus getLogIconStatus() {
        return status;
    }
}
