package com.welvitro.ready.db.model;

import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class SecurityScanRequestRun {
    private Date started;
    private TestStepRunHistoryEntry testStepRunHistoryEntry;

    public void setStarted(Date started) {
        this.started = started;
    }

    public TestStepRunHistoryEntry getTestStepRunHistoryEntry() {
        return testStepRunHistoryEntry;
    }

    public void setTestStepRunHistoryEntry(TestStepRunHistoryEntry testStepRunHistoryEntry) {
        this.testStepRunHistoryEntry = testStepRunHistoryEntry;
    }
}
