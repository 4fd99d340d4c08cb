package com.welvitro.ready.db.model.dashboard;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a dashboard row, kept in memory by its repository.
 */
public class RunResultEntry {
    private Long id;
    private Long executionId;
    private Date started;
    private long timeTaken;
    private Long childResultId;
    private Long statusId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExecutionId() {
        return executionId;
    }

    public void setExecutionId(Long executionId) {
        this.executionId = executionId;
    }

    public Date getStarted() {
        return started;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public Long getChildResultId() {
        return childResultId;
    }

    public void setChildResultId(Long childResultId) {
        this.childResultId = childResultId;
    }

    public Long getStatusId() {
        return statusId;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }
}
