package com.welvitro.ready.db.model.dashboard;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class ChildResultEntry {
    private long failedCount;
    private long passedCount;
    private long unknownCount;

    public void setFailedCount(long failedCount) {
        this.failedCount = failedCount;
    }

    public void setPassedCount(long passedCount) {
        this.passedCount = passedCount;
    }

    public void setUnknownCount(long unknownCount) {
        this.unknownCount = unknownCount;
    }
}
