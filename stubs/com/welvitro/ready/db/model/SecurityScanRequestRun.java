package com.welvitro.ready.db.model;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: one request of a security scan run, with the step run entry that holds its message.
 */
public class SecurityScanRequestRun {
    private Long id;
    private String status;
    private Date started;
    private long duration;
    private String changedParameterString;
    private TestStepRunHistoryEntry testStepRunHistoryEntry;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getChangedParameterString() {
        return changedParameterString;
    }

    public void setChangedParameterString(String changedParameterString) {
        this.changedParameterString = changedParameterString;
    }

    public TestStepRunHistoryEntry getTestStepRunHistoryEntry() {
        return testStepRunHistoryEntry;
    }

    public void setTestStepRunHistoryEntry(TestStepRunHistoryEntry testStepRunHistoryEntry) {
        this.testStepRunHistoryEntry = testStepRunHistoryEntry;
    }
}
