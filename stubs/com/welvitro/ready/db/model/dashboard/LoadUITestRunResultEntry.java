package com.welvitro.ready.db.model.dashboard;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a dashboard row, kept in memory by its repository.
 */
public class LoadUITestRunResultEntry {
    private Long id;
    private Long executionId;
    private String loadUIExecutionUUID;
    private Date startDateTime;
    private Long statusId;
    private long duration;
    private long targetExecutions;
    private long averageTimeTaken;
    private double tps;
    private long failures;
    private long assertionFailures;
    private int vUsNumber;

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

    public String getLoadUIExecutionUUID() {
        return loadUIExecutionUUID;
    }

    public void setLoadUIExecutionUUID(String loadUIExecutionUUID) {
        this.loadUIExecutionUUID = loadUIExecutionUUID;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Long getStatusId() {
        return statusId;
    }

    public void setStatusId(Long statusId) {
        this.statusId = statusId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTargetExecutions() {
        return targetExecutions;
    }

    public void setTargetExecutions(long targetExecutions) {
        this.targetExecutions = targetExecutions;
    }

    public long getAverageTimeTaken() {
        return averageTimeTaken;
    }

    public void setAverageTimeTaken(long averageTimeTaken) {
        this.averageTimeTaken = averageTimeTaken;
    }

    public double getTps() {
        return tps;
    }

    public void setTps(double tps) {
        this.tps = tps;
    }

    public long getFailures() {
        return failures;
    }

    public void setFailures(long failures) {
        this.failures = failures;
    }

    public long getAssertionFailures() {
        return assertionFailures;
    }

    public void setAssertionFailures(long assertionFailures) {
        this.assertionFailures = assertionFailures;
    }

    public int getVUsNumber() {
        return vUsNumber;
    }

    public void setVUsNumber(int vUsNumber) {
        this.vUsNumber = vUsNumber;
    }
}
