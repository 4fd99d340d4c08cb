package com.welvitro.ready.db.model.dashboard;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class LoadUITestRunResultEntry {
    private long assertionFailures;
    private long averageTimeTaken;
    private long duration;
    private Long executionId;
    private long failures;
    private String loadUIExecutionUUID;
    private Date startDateTime;
    private Long statusId;
    private long targetExecutions;
    private double tps;
    private int vUsNumber;

    public void setAssertionFailures(long assertionFailures) {
        this.assertionFailures = assertionFailures;
    }

    public void setAverageTimeTaken(long averageTimeTaken) {
        this.averageTimeTaken = averageTimeTaken;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExecutionId(Long executionId) {
        this.executionId = executionId;
    }

    public void setFailures(long failures) {
        this.failures = failures;
    }

    public void setLoadUIExecutionUUID(String loadUIExecutionUUID) {
        this.loadUIExecutionUUID = loadUIExecutionUUID;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }

    public void setTargetExecutions(long targetExecutions) {
        this.targetExecutions = targetExecutions;
    }

    public void setTps(double tps) {
        this.tps = tps;
    }

    public void setVUsNumber(int vUsNumber) {
        this.vUsNumber = vUsNumber;
    }
}
