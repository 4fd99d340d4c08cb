package com.welvitro.ready.db.repository;

import com.welvitro.ready.db.model.TestRunHistoryEntry;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TestRunHistoryEntryRepository {
    private TestRunHistoryEntry asBaseline;

    public void setAsBaseline(TestRunHistoryEntry asBaseline) {
        this.asBaseline = asBaseline;
    }
}
