package com.welvitro.ready.db.model;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestRunMetadata {
    private long duration;
    private String executionId;
    private String modelItemId;
    private String modelItemName;
    private Date started;
    private String status;
    private TestRunType type;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getExecutionId() {
        return executionId;
    }

    public void setExecutionId(String executionId) {
        this.executionId = executionId;
    }

    public String getModelItemId() {
        return modelItemId;
    }

    public void setModelItemId(String modelItemId) {
        this.modelItemId = modelItemId;
    }

    public String getModelItemName() {
        return modelItemName;
    }

    public void setModelItemName(String modelItemName) {
        this.modelItemName = modelItemName;
    }

    public Date getStarted() {
        return started;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(TestRunType type) {
        this.type = type;
    }
}
