package com.welvitro.ready.db.model.dashboard;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a dashboard row, kept in memory by its repository.
 */
public class ChildResultEntry {
    private Long id;
    private long failedCount;
    private long passedCount;
    private long unknownCount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFailedCount() {
        return failedCount;
    }

    public void setFailedCount(long failedCount) {
        this.failedCount = failedCount;
    }

    public long getPassedCount() {
        return passedCount;
    }

    public void setPassedCount(long passedCount) {
        this.passedCount = passedCount;
    }

    public long getUnknownCount() {
        return unknownCount;
    }

    public void setUnknownCount(long unknownCount) {
        this.unknownCount = unknownCount;
    }
}
