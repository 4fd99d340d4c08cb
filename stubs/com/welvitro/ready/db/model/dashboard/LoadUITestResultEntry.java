package com.welvitro.ready.db.model.dashboard;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a dashboard row, kept in memory by its repository.
 */
public class LoadUITestResultEntry {
    private Long id;
    private long loadUITestId;
    private long resultId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getLoadUITestId() {
        return loadUITestId;
    }

    public void setLoadUITestId(long loadUITestId) {
        this.loadUITestId = loadUITestId;
    }

    public long getResultId() {
        return resultId;
    }

    public void setResultId(long resultId) {
        this.resultId = resultId;
    }
}
