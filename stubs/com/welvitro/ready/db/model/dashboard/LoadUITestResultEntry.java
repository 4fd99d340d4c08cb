package com.welvitro.ready.db.model.dashboard;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class LoadUITestResultEntry {
    private long loadUITestId;
    private long resultId;

    public void setLoadUITestId(long loadUITestId) {
        this.loadUITestId = loadUITestId;
    }

    public void setResultId(long resultId) {
        this.resultId = resultId;
    }
}
