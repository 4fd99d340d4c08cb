/*
 * Carries a total test count, a success count and the start time of the latest run, all held in
 * final fields set once by the constructor.
 */
package com.eviware.soapui.ui;

import java.util.Date;

public class TestStatistics {
    private final int allCount;
    private final Date latestRunStarted;
    private final int successCount;

    public TestStatistics(int allCount, Date latestRunStarted, int successCount) {
        this.allCount = allCount;
        this.latestRunStarted = latestRunStarted;
        this.successCount = successCount;
    }

    public int getAllCount() {
        return allCount;
    }

    public Date getLatestRunStarted() {
        return latestRunStarted;
    }

    public int getSuccessCount() {
        return successCount;
    }
}
