package com.eviware.soapui.model.testsuite;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. The outcome of an
 * assertion applied to several messages: its overall status and how many messages passed and
 * failed.
 */
public class MultipleMessageStatisticsAggregator {
    private final Assertable.AssertionStatus status;
    private final int passedCount;
    private final int failedCount;

    public MultipleMessageStatisticsAggregator(Assertable.AssertionStatus status, int passedCount, int failedCount) {
        this.status = status;
        this.passedCount = passedCount;
        this.failedCount = failedCount;
    }

    public Assertable.AssertionStatus getStatus() {
        return status;
    }

    public int getPassedCount() {
        return passedCount;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public int getTotalCount() {
        return passedCount + failedCount;
    }
}
