package com.welvitro.ready.db.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the history of one test step of a security test run and its scans.
 */
public class SecurityTestStepRun {
    private Long id;
    private String executionId;
    private String testStepId;
    private String testStepName;
    private Date started;
    private long duration;
    private String status;
    private List<SecurityScanRun> securityScanRuns = new ArrayList<>();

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

    public String getTestStepId() {
        return testStepId;
    }

    public void setTestStepId(String testStepId) {
        this.testStepId = testStepId;
    }

    public String getTestStepName() {
        return testStepName;
    }

    public void setTestStepName(String testStepName) {
        this.testStepName = testStepName;
    }

    public Date getStarted() {
        return started;
    }

    public void setStarted(Date started) {
        this.started = started;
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

    public List<SecurityScanRun> getSecurityScanRuns() {
        return securityScanRuns;
    }

    public void addSecurityScanRun(SecurityScanRun securityScanRun) {
        securityScanRuns.add(securityScanRun);
    }
}
