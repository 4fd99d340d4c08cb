package com.welvitro.ready.db.model.dashboard;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class RunResultEntry {
    private Long executionId;
    private Date started;
    private Long statusId;
    private long timeTaken;

    public void setExecutionId(Long executionId) {
        this.executionId = executionId;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }
}
