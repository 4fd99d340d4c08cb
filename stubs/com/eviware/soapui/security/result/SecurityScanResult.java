package com.eviware.soapui.security.result;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.security.SecurityScan;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityScanResult implements SecurityResult {
    public static final String TYPE = "SecurityScanResult";

    private final SecurityScan securityScan;
    private final List<SecurityScanRequestResult> requestResults = new ArrayList<>();
    private final StringBuffer testLog = new StringBuffer();
    private ResultStatus status = ResultStatus.INITIALIZED;
    private ResultStatus executionProgressStatus = ResultStatus.INITIALIZED;
    private long timeTaken;
    private long timeStamp;

    public SecurityScanResult(SecurityScan securityScan) {
        this.securityScan = securityScan;
        this.timeStamp = System.currentTimeMillis();
    }

    public SecurityScan getSecurityScan() {
        return securityScan;
    }

    public String getSecurityScanName() {
        return securityScan == null ? null : securityScan.getName();
    }

    public List<SecurityScanRequestResult> getSecurityRequestResultList() {
        return requestResults;
    }

    public void addSecurityRequestResult(SecurityScanRequestResult result) {
        requestResults.add(result);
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
